/*
 * Works out the navigation bar's size in pixels for an activity. It prefers the live window
 * insets, then falls back to platform dimension resources chosen by orientation and smallest
 * width, and finally to a library dimension. The bar counts as bottom-placed in portrait or when
 * the smallest width is at least 600 dp; otherwise it is a side bar.
 */
package com.pspdfkit.internal.utilities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.pspdfkit.R;

public final class NavigationBarUtils {
    /**
     * Looks the name up among the platform's own dimens; 0 means no such resource exists.
     */
    private static int getDimensionPixelSize(Context context, String resourceName) {
        int identifier = context.getResources().getIdentifier(resourceName, "dimen", "android");
        if (identifier != 0) {
            return context.getResources().getDimensionPixelSize(identifier);
        }
        return 0;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Root insets are null until the decor view is attached, which sends the method to the
        // resource fallback.
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null) {
            // The SDK check short-circuits, so the gesture-inset call runs only on API 29 and
            // later. A bottom gesture inset selects the bottom inset even in side-bar layouts.
            boolean hasGestureNavigation = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && rootWindowInsets.getMandatorySystemGestureInsets().bottom > 0;
            if (isNavigationBarOnBottom(activity) || hasGestureNavigation) {
                return rootWindowInsets.getStableInsetBottom();
            }
            return Math.max(rootWindowInsets.getStableInsetLeft(), rootWindowInsets.getStableInsetRight());
        }
        String resourceName = "navigation_bar_height";
        if (DeviceUtils.isLandscape(activity)) {
            resourceName = getSmallestWidthDp(activity) >= 600.0f ? "navigation_bar_height_landscape" : "navigation_bar_width";
        }
        int dimensionPixelSize = getDimensionPixelSize(activity, resourceName);
        return dimensionPixelSize == 0 ? activity.getResources().getDimensionPixelSize(R.dimen.pspdf__navigation_bar_height) : dimensionPixelSize;
    }

    public static float getSmallestWidthDp(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        if (windowManager != null) {
            // Real metrics cover the whole display, including system bar areas, so the value does
            // not depend on bar visibility.
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            return Math.min(displayMetrics.widthPixels / displayMetrics.density, displayMetrics.heightPixels / displayMetrics.density);
        }
        return 0.0f;
    }

    public static boolean isNavigationBarOnBottom(Context context) {
        return getSmallestWidthDp(context) >= 600.0f || !DeviceUtils.isLandscape(context);
    }
}

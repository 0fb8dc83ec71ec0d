/*
 * Reads system bar visibility and sizes for an Activity from the decor view's system UI flags and
 * window insets. It also forwards immersive-mode requests to the ImmersiveModeManager service
 * registered for the Activity behind a Context. Bar heights are reported as 0 when the matching
 * flag hides the bar. The status bar height prefers stable insets and falls back to current insets
 * or, before insets are available, to the visible display frame. The lock helpers and the restore
 * call do nothing when no manager can be found.
 */
package com.pspdfkit.internal.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowInsets;

import androidx.annotation.Nullable;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.ui.ImmersiveModeManager;

public class ImmersiveModeUtils {
    @Nullable
    public static ImmersiveModeManager getImmersiveModeManager(Context context) {
        // Null when the Context resolves to no Activity, which every Context-based helper here
        // treats as a no-op.
        Activity activity = ViewUtils.getActivity(context);
        if (activity != null) {
            return Modules.getActivityServices().getService(activity, ImmersiveModeManager.class);
        }
        return null;
    }

    public static int getNavigationBarSize(Activity activity) {
        // Only the HIDE_NAVIGATION flag is checked; a visible bar reports its full height from
        // NavigationBarUtils.
        if (isNavigationBarVisible(activity)) {
            return NavigationBarUtils.getNavigationBarHeight(activity);
        }
        return 0;
    }

    public static Rect getRootWindowInsets(Activity activity) {
        Rect rect;
        View decorView = activity.getWindow().getDecorView();
        WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
        // Root insets are null while the decor view is not attached, so the visible display frame
        // is used instead.
        if (rootWindowInsets != null) {
            rect = new Rect(rootWindowInsets.getSystemWindowInsetLeft(), rootWindowInsets.getSystemWindowInsetTop(), rootWindowInsets.getSystemWindowInsetRight(), rootWindowInsets.getSystemWindowInsetBottom());
        } else {
            rect = null;
        }
        if (rect != null) {
            return rect;
        }
        int width = decorView.getWidth();
        int height = decorView.getHeight();
        Rect visibleFrame = new Rect();
        decorView.getWindowVisibleDisplayFrame(visibleFrame);
        // Right and bottom are the gaps between the frame and the decor view size, clamped at 0;
        // for example, a 1080x1920 decor with frame (0,63,1080,1794) gives (0,63,0,126).
        return new Rect(visibleFrame.left, visibleFrame.top, Math.max(0, width - visibleFrame.right), Math.max(0, height - visibleFrame.bottom));
    }

    @Nullable
    private static Rect getStableRootWindowInsets(Activity activity) {
        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null) {
            // Stable insets keep the bar sizes even while the bars are hidden.
            return new Rect(rootWindowInsets.getStableInsetLeft(), rootWindowInsets.getStableInsetTop(), rootWindowInsets.getStableInsetRight(), rootWindowInsets.getStableInsetBottom());
        }
        return null;
    }

    public static int getStatusBarHeight(Activity activity) {
        if (isStatusBarVisible(activity)) {
            return getStatusBarStableHeight(activity);
        }
        return 0;
    }

    public static int getStatusBarStableHeight(Activity activity) {
        Rect stableRootWindowInsets = getStableRootWindowInsets(activity);
        if (stableRootWindowInsets == null) {
            // getRootWindowInsets never returns null, so top is always readable here.
            stableRootWindowInsets = getRootWindowInsets(activity);
        }
        return Math.max(0, stableRootWindowInsets.top);
    }

    private static int getSystemUiVisibility(Activity activity) {
        return activity.getWindow().getDecorView().getSystemUiVisibility();
    }

    public static boolean isNavigationBarVisible(Activity activity) {
        return (getSystemUiVisibility(activity) & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0;
    }

    public static boolean isStatusBarVisible(Activity activity) {
        return (getSystemUiVisibility(activity) & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0;
    }

    public static boolean isSystemUiFullscreen(Activity activity) {
        // True if either bar is hidden.
        return (getSystemUiVisibility(activity) & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) != 0;
    }

    @Nullable
    public static ImmersiveModeManager.SystemUiVisibleLock lockSystemUiVisible(Context context, @Nullable ImmersiveModeManager.SystemUiVisibleLock systemUiVisibleLock) {
        ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(context);
        if (immersiveModeManager != null) {
            // The new lock is taken before the old one is released, so the two overlap instead of
            // leaving a moment with neither held.
            ImmersiveModeManager.SystemUiVisibleLock lockSystemUiVisible = immersiveModeManager.lockSystemUiVisible();
            if (systemUiVisibleLock != null) {
                immersiveModeManager.unlockSystemUiVisible(systemUiVisibleLock);
            }
            return lockSystemUiVisible;
        }
        // Without a manager the old lock is left as it is and null is returned.
        return null;
    }

    public static void restoreImmersiveMode(Context context, boolean force) {
        ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(context);
        if (immersiveModeManager != null) {
            immersiveModeManager.restoreImmersiveMode(force);
        }
    }

    public static void unlockSystemUiVisible(Context context, ImmersiveModeManager.SystemUiVisibleLock systemUiVisibleLock) {
        ImmersiveModeManager immersiveModeManager = getImmersiveModeManager(context);
        if (immersiveModeManager != null) {
            immersiveModeManager.unlockSystemUiVisible(systemUiVisibleLock);
        }
    }
}

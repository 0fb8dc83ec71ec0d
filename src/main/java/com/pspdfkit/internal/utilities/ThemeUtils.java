/*
 * Reads colors and resource ids from the context's current theme. resolveThemeColor is the shared
 * lookup: it returns an inline color or the color of a referenced resource, or null, and the
 * public methods then pick either a fallback color int or a fallback color resource.
 */
package com.pspdfkit.internal.utilities;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.pspdfkit.R;

public class ThemeUtils {
    public static int getDefaultBackgroundColor(Context context) {
        // Falls back to the pspdf__onPrimaryLight color resource when the theme gives no usable
        // colorBackground.
        return getThemeColor(context, android.R.attr.colorBackground, R.color.pspdf__onPrimaryLight);
    }

    /**
     * Returns typedValue.data without checking its type, so an attribute that doesn't hold a color
     * yields a value that isn't a color.
     */
    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        return typedValue.data;
    }

    public static int getThemeColorOrDefault(Context context, int attr, int fallbackColor) {
        Integer colorResource = resolveThemeColor(context, attr);
        return colorResource != null ? colorResource.intValue() : fallbackColor;
    }

    public static int getThemeResourceId(Context context, int attr, int defaultValue) {
        // The TypedArray is read once and recycled before returning, since it must not be used
        // after recycle.
        TypedArray typedArrayObtainStyledAttributes = context.getTheme().obtainStyledAttributes(new int[]{attr});
        int resourceId = typedArrayObtainStyledAttributes.getResourceId(0, defaultValue);
        typedArrayObtainStyledAttributes.recycle();
        return resourceId;
    }

    private static Integer resolveThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            int type = typedValue.type;
            // Types 28..31 are the inline color types.
            if (type >= 28 && type <= 31) {
                return Integer.valueOf(typedValue.data);
            }
            // Not an inline color but backed by a resource, such as a color state list file, is
            // resolved through getColor, which gives that list's default color.
            if (typedValue.resourceId != 0) {
                return Integer.valueOf(context.getColor(typedValue.resourceId));
            }
        }
        return null;
    }

    public static int getThemeColor(Context context, int attr, int fallbackColorResId) {
        Integer colorResource = resolveThemeColor(context, attr);
        return colorResource != null ? colorResource.intValue() : context.getColor(fallbackColorResId);
    }
}

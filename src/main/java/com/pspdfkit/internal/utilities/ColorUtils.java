package com.pspdfkit.internal.utilities;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;

/**
 * Colour helpers of the SDK.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /** The colour with its alpha replaced by the given one (0 to 255). */
    @ColorInt
    public static int getColorWithAlpha(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        return androidx.core.graphics.ColorUtils.setAlphaComponent(color, alpha);
    }

    /** The colour a third of the way towards white, for text beneath text of the given colour. */
    @ColorInt
    public static int brightenColor(@ColorInt int color) {
        return androidx.core.graphics.ColorUtils.blendARGB(color, 0xFFFFFFFF, 1f / 3);
    }

    /** Whether the colour is opaque, or the clear colour that stands for none. */
    public static boolean isFullyOpaque(@ColorInt int color) {
        return color == android.graphics.Color.TRANSPARENT || android.graphics.Color.alpha(color) == 255;
    }

    /** Whether every colour of the list is opaque, or the clear colour that stands for none. */
    public static boolean areFullyOpaque(@androidx.annotation.NonNull java.util.List<Integer> colors) {
        for (int color : colors) {
            if (!isFullyOpaque(color)) {
                return false;
            }
        }
        return true;
    }

    /** Colours the status bar of a window (a dialog's). */
    public static void setStatusBarColor(@androidx.annotation.NonNull android.view.Window window, @ColorInt int color) {
        window.setStatusBarColor(color);
    }
}

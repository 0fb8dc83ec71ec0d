package com.pspdfkit.internal.utilities;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Colour and geometry helpers for drawing.
 */
public final class DrawingUtils {

    private DrawingUtils() {
    }

    /** The colour with its red, green and blue inverted; alpha stays. */
    @ColorInt
    public static int invertColor(@ColorInt int color) {
        return Color.argb(Color.alpha(color), 255 - Color.red(color), 255 - Color.green(color), 255 - Color.blue(color));
    }
}

package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A swatch of one colour: a rectangle with corners rounded by the given radius (dp). The clear
 * colour, which stands for none, shows as a grey outline.
 */
public final class ColorSwatchDrawable extends GradientDrawable {
    public ColorSwatchDrawable(@NonNull Context context, @ColorInt int color, int cornerRadiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        setShape(RECTANGLE);
        setCornerRadius(cornerRadiusDp * density);
        setColor(color);
        if (Color.alpha(color) == 0) {
            setStroke(Math.max(1, Math.round(density)), Color.GRAY);
        }
    }
}

package com.pspdfkit.internal;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

/**
 * A swatch of one colour: a rectangle with corners rounded by the given radius (dp), outlined in
 * grey so that white shows on white, and the clear colour, which stands for none, as an outline.
 */
public final class ColorSwatchDrawable extends GradientDrawable {
    public ColorSwatchDrawable(@NonNull Context context, @ColorInt int color, int cornerRadiusDp) {
        float density = context.getResources().getDisplayMetrics().density;
        setShape(RECTANGLE);
        setCornerRadius(cornerRadiusDp * density);
        setColor(color);
        setStroke(Math.max(1, Math.round(density)), Color.LTGRAY);
    }
}

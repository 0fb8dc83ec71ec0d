package com.pspdfkit.internal.views.drawables;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.ViewUtils;

/** A circle of a colour, as the pickers show one. */
public final class ColorCircleDrawable {
    private ColorCircleDrawable() {
    }

    /** A circle filled with the fill colour, in a thin ring of the border colour. */
    @NonNull
    public static GradientDrawable filledCircle(@NonNull Context context, @ColorInt int borderColor, @ColorInt int fillColor) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(fillColor);
        circle.setStroke(ViewUtils.dpToPx(context, 1), borderColor);
        int size = ViewUtils.dpToPx(context, 24);
        circle.setSize(size, size);
        return circle;
    }
}

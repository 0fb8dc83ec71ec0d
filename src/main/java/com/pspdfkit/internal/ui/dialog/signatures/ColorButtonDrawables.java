/*
 * Builds circular colour swatches for a picker. Each call to create returns a StateListDrawable: a
 * filled inner circle, plus a stroked ring around it while the view is selected. The ring colour,
 * stroke width and inset are fixed in the constructor, so one instance can serve many fill
 * colours.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

import com.pspdfkit.R;

final class ColorButtonDrawables {
    private final int borderColor;
    private final int borderWidth;
    private final int innerInset;

    public ColorButtonDrawables(Context context, @ColorInt int color) {
        this.borderColor = color;
        // getDimension returns pixels as a float, and the cast truncates any fraction.
        this.borderWidth = (int) context.getResources().getDimension(R.dimen.pspdf__electronic_signature_canvas_controller_picker_circles_border_width);
        this.innerInset = (int) context.getResources().getDimension(R.dimen.pspdf__electronic_signature_canvas_controller_picker_circles_inner_inset);
    }

    private final GradientDrawable makeCircle(@ColorInt int solidColor, @ColorInt int strokeColor, int strokeWidth) {
        GradientDrawable circle = new GradientDrawable();
        // An oval is a circle when its bounds are square.
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(solidColor);
        circle.setStroke(strokeWidth, strokeColor);
        return circle;
    }

    public final Drawable create(@ColorInt int fillColor) {
        GradientDrawable innerCircle = makeCircle(fillColor, 0, 0);
        // Layer 0 has a fill colour of 0, which is fully transparent, so only its stroke shows as
        // the ring.
        LayerDrawable selectedDrawable = new LayerDrawable(new Drawable[]{makeCircle(0, this.borderColor, this.borderWidth), innerCircle});
        // The inset shrinks the inner circle inside the ring and leaves a gap, so the ring stays
        // visible.
        selectedDrawable.setLayerInset(1, this.innerInset, this.innerInset, this.innerInset, this.innerInset);
        // The empty placeholder layer keeps layer 1 at the same index and inset, so the swatch is
        // the same size in both states. Both layer drawables share one innerCircle instance.
        LayerDrawable deselectedDrawable = new LayerDrawable(new Drawable[]{new GradientDrawable(), innerCircle});
        deselectedDrawable.setLayerInset(1, this.innerInset, this.innerInset, this.innerInset, this.innerInset);
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        // An empty state set matches every state. It is added after the selected entry because a
        // StateListDrawable uses the first entry that matches.
        stateListDrawable.addState(new int[0], deselectedDrawable);
        return stateListDrawable;
    }
}

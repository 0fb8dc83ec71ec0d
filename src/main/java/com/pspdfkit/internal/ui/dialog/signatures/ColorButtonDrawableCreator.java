/*
 * Builds circular color swatches for the signature color picker. Each swatch is a state list: its
 * selected state draws a bordered ring with the color circle inset inside it, and its other states
 * draw the same inset circle over an empty layer. initConstants must run once with a Context
 * before create, because create reads the border color, border width and inset that initConstants
 * loads into static fields, and create throws an AssertionError until then.
 */
package com.pspdfkit.internal.ui.dialog.signatures;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import androidx.core.content.ContextCompat;

import com.pspdfkit.R;

/**
 * Helper class to create color drawables for the color picker in electronic signature creation area.
 */
class ColorButtonDrawableCreator {

    /**
     * Set only by initConstants and never reset afterwards.
     */
    static boolean constantsInitialised = false;
    @ColorInt private static int borderColor;
    private static int borderWidth;
    private static int innerInset;

    @NonNull
    public static Drawable create(@ColorInt final int color) {
        if (!constantsInitialised) {
            throw new AssertionError("ColorButtonDrawableCreator constants have not been initialized");
        }

        final GradientDrawable borderDrawable = makeCircle(Color.TRANSPARENT, borderColor, borderWidth);
        // The same circleDrawable instance is shared by both layer drawables below.
        final GradientDrawable circleDrawable = makeCircle(color, Color.TRANSPARENT, 0);

        final LayerDrawable selectedLayerDrawable = new LayerDrawable(new Drawable[] {borderDrawable, circleDrawable});
        // Layer 1 is the color circle, inset by innerInset pixels on each side so that the ring in
        // layer 0 shows around it.
        selectedLayerDrawable.setLayerInset(1, innerInset, innerInset, innerInset, innerInset);

        // An empty GradientDrawable takes the ring's place, so the unselected circle keeps the
        // same inset and size as the selected one.
        final LayerDrawable unselectedLayerDrawable = new LayerDrawable(new Drawable[] {new GradientDrawable(), circleDrawable});
        unselectedLayerDrawable.setLayerInset(1, innerInset, innerInset, innerInset, innerInset);

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // The selected state must be added first, because a StateListDrawable uses the first
        // matching entry and the empty state set added next matches every state.
        stateListDrawable.addState(new int[] {android.R.attr.state_selected}, selectedLayerDrawable);
        stateListDrawable.addState(new int[] {}, unselectedLayerDrawable);

        return stateListDrawable;
    }

    @NonNull
    private static GradientDrawable makeCircle(@ColorInt final int backgroundColor, @ColorInt final int borderColor, final int borderWidth) {
        final GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(backgroundColor);
        drawable.setStroke(borderWidth, borderColor);

        return drawable;
    }

    public static void initConstants(@NonNull final Context context) {

        borderColor = ContextCompat.getColor(context, R.color.pspdf__color_electronic_signature_selected_border);
        // getDimension returns pixels as a float; the int cast truncates toward zero, so 2.75
        // becomes 2.
        borderWidth = (int) context.getResources().getDimension(R.dimen.pspdf__electronic_signature_canvas_controller_picker_circles_border_width);
        innerInset = (int) context.getResources().getDimension(R.dimen.pspdf__electronic_signature_canvas_controller_picker_circles_inner_inset);

        constantsInitialised = true;
    }
}

/*
 * Reads the helper-line colour once, at construction, from the theme's helper-line style: the
 * theme attribute is tried first, then the library's default style. If the context has no theme or
 * the attribute is unset, a fixed colour resource is used instead.
 */
package com.pspdfkit.internal.views.page.handler.styling;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;

public final class ShapeDrawingHelpersStyle {
    public static final int $stable = 8;
    private final Context context;
    private final int helperLineColor;

    public ShapeDrawingHelpersStyle(Context context) {
        this.context = context;
        int[] helperLineAttrs = R.styleable.pspdf__HelperLine;
        Resources.Theme theme = context.getTheme();
        TypedArray attributes = theme != null ? theme.obtainStyledAttributes(null, helperLineAttrs, R.attr.pspdf__helperLineStyle, R.style.PSPDFKit_HelperLine) : null;
        this.helperLineColor = attributes != null ? attributes.getColor(R.styleable.pspdf__HelperLine_pspdf__helperLineColor, context.getColor(R.color.pspdf__errorContainerLight)) : context.getColor(R.color.pspdf__errorContainerLight);
        // The TypedArray is returned to the pool only after the colour has been copied into the
        // field.
        if (attributes != null) {
            attributes.recycle();
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final int getHelperLineColor() {
        return this.helperLineColor;
    }
}

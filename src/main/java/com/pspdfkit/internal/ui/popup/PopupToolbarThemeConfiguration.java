/*
 * Resolves the popup toolbar's background and item tint colors once from the context's theme,
 * using library color resources for any attribute the style leaves unset.
 */
package com.pspdfkit.internal.ui.popup;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;

/**
 * Stores the theme colors of the popup toolbar, read from the popup toolbar style.
 */
public class PopupToolbarThemeConfiguration {
    private static final int[] ATTRIBUTES = R.styleable.pspdf__PopupToolbar;
    private static final int ATTRIBUTES_RESOURCE = R.attr.pspdf__popupToolbarStyle;
    private static final int DEFAULT_STYLE_RESOURCE = R.style.PSPDFKit_PopupToolbar;

    public final int backgroundColor;
    public final int itemTint;
    public final int itemTintDisabled;

    public PopupToolbarThemeConfiguration(final Context context) {
        // With no attribute set, values come from the style referenced by the theme's popup
        // toolbar style attribute, or from the default style when the theme does not set that
        // attribute.
        final TypedArray array = context.getTheme().obtainStyledAttributes(null, ATTRIBUTES, ATTRIBUTES_RESOURCE, DEFAULT_STYLE_RESOURCE);

        // Each read uses its color resource only when the resolved style omits the attribute.
        backgroundColor = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__backgroundColor,
                context.getColor(R.color.pspdf__popup_toolbar_background_color));
        itemTint = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__itemTint,
                context.getColor(R.color.pspdf__popup_toolbar_item_tint));
        itemTintDisabled = array.getColor(R.styleable.pspdf__PopupToolbar_pspdf__itemTintDisabled,
                context.getColor(R.color.pspdf__dark_popup_toolbar_item_tint_disabled));
        // Recycling must come after all three reads, because the array may not be used once
        // recycled.
        array.recycle();
    }
}

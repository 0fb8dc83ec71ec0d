/*
 * Reads the property inspector's theme style once into immutable values for colors, sizes, padding
 * and the search bar flag, so views query them through getters instead of reading the theme again.
 * Most values come from the TypedArray that PropertyInspectorViewHelper returns, each with a
 * fallback for when the style leaves the attribute unset. The rest come from fixed dimension and
 * color resources, and a theme color serves as the accent.
 */
package com.pspdfkit.internal.views.inspector.style;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.annotation.NonNull;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.ThemeUtils;
import com.pspdfkit.internal.views.inspector.PropertyInspectorViewHelper;

public class PropertyInspectorStyle {
    private final int accentColor;
    private final int backgroundColor;
    private final int buttonIconTintColor;
    private final int disabledTextColor;
    private final int errorColor;
    private final int horizontalPadding;
    private final int itemHeight;
    private final int previewHeight;
    private final int seekBarBackgroundColor;
    private final boolean searchBarVisible;
    private final int textColor;
    private final float textSize;
    private final int verticalPadding;

    /**
     * The TypedArray is recycled once every styled attribute has been read; the lines after the
     * recycle call use only resources, so any new styled read must go before it.
     */
    private PropertyInspectorStyle(@NonNull Context context) {
        TypedArray propertyInspectorStyle = PropertyInspectorViewHelper.getPropertyInspectorStyle(context);
        // getDimensionPixelSize converts to whole pixels for the context's density; the item
        // height falls back to the inspector item height dimension.
        this.itemHeight = propertyInspectorStyle.getDimensionPixelSize(R.styleable.pspdf__PropertyInspector_pspdf__itemHeight, context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_item_height));
        this.backgroundColor = propertyInspectorStyle.getColor(R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor, -1);
        // The seek bar background and the text color share the same fixed fallback color when the
        // style leaves them unset.
        this.seekBarBackgroundColor = propertyInspectorStyle.getColor(R.styleable.pspdf__PropertyInspector_pspdf__progressBackgroundTint, -7829368);
        this.textColor = propertyInspectorStyle.getColor(R.styleable.pspdf__PropertyInspector_pspdf__textColor, -7829368);
        this.errorColor = propertyInspectorStyle.getColor(R.styleable.pspdf__PropertyInspector_pspdf__errorColor, context.getColor(R.color.pspdf__errorContainerLight));
        // The disabled text color cannot be set through the style; it always comes from a fixed
        // color resource.
        this.disabledTextColor = context.getColor(R.color.pspdf__outlineVariantLight);
        this.searchBarVisible = propertyInspectorStyle.getBoolean(R.styleable.pspdf__PropertyInspector_pspdf__searchVisible, false);
        // The theme color read here is stored as the accent and also serves as the fallback tint
        // for button icons.
        int themeColor = ThemeUtils.getThemeColor(context, R.attr.colorPrimary, R.color.pspdf__primaryLight);
        this.accentColor = themeColor;
        this.buttonIconTintColor = propertyInspectorStyle.getColor(R.styleable.pspdf__PropertyInspector_pspdf__buttonIconTint, themeColor);
        propertyInspectorStyle.recycle();
        // The text size uses getDimension and so keeps fractional pixels, unlike the other sizes,
        // which are converted to whole pixels.
        this.textSize = context.getResources().getDimension(R.dimen.pspdf__inspector_text_size);
        this.previewHeight = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_preview_item_height);
        this.horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_padding);
        this.verticalPadding = context.getResources().getDimensionPixelSize(R.dimen.pspdf__inspector_vertical_padding);
    }

    @NonNull
    public static PropertyInspectorStyle from(@NonNull Context context) {
        return new PropertyInspectorStyle(context);
    }

    public int getAccentColor() {
        return this.accentColor;
    }

    public int getBackgroundColor() {
        return this.backgroundColor;
    }

    public int getButtonIconTintColor() {
        return this.buttonIconTintColor;
    }

    public int getDisabledTextColor() {
        return this.disabledTextColor;
    }

    public int getErrorColor() {
        return this.errorColor;
    }

    public int getHorizontalPadding() {
        return this.horizontalPadding;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    public int getPreviewHeight() {
        return this.previewHeight;
    }

    public int getSeekBarBackgroundColor() {
        return this.seekBarBackgroundColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getTextSize() {
        return this.textSize;
    }

    public int getVerticalPadding() {
        return this.verticalPadding;
    }

    public boolean isSearchBarVisible() {
        return this.searchBarVisible;
    }
}

/*
 * Reads the stamp picker's dimension resources once in the constructor and keeps them as final
 * floats, so a change of resources or density needs a new instance. getDimension supplies pixel
 * values. Horizontal, vertical, fab and color-grid spacing values also keep a copy converted to dp
 * with the given Density. colorGridPadding stays in pixels only, and headerPadding is kept only in
 * dp.
 */
package com.pspdfkit.internal.ui.dialog.stamps.composables;

import android.content.Context;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.SizeUtilsKt;

import unnamed.Density;

public final class StampPickerValues {
    public static final int $stable = 0;
    private final float horizontalPadding;
    private final float horizontalPaddingDp;
    private final float verticalPadding;
    private final float verticalPaddingDp;
    private final float fabPadding;
    private final float fabPaddingDp;
    private final float colorGridPadding;
    private final float colorGridSpacing;
    private final float colorGridSpacingDp;
    /**
     * Despite having no Dp suffix, this field holds the dp value; its pixel value is not kept.
     */
    private final float headerPadding;

    /**
     * Each dimension is read in pixels through context.getResources(), and the dp copies are then
     * converted with density; the pixel and dp getters therefore describe the same sizes in
     * different units.
     */
    public StampPickerValues(Context context, Density density) {
        horizontalPadding = context.getResources().getDimension(R.dimen.pspdf__stamp_picker_horizontal_padding);
        horizontalPaddingDp = SizeUtilsKt.pxToDp(horizontalPadding, density);
        verticalPadding = context.getResources().getDimension(R.dimen.pspdf__stamp_picker_vertical_padding);
        verticalPaddingDp = SizeUtilsKt.pxToDp(verticalPadding, density);
        fabPadding = context.getResources().getDimension(R.dimen.pspdf__stamp_picker_fab_padding);
        fabPaddingDp = SizeUtilsKt.pxToDp(fabPadding, density);
        // colorGridPadding gets no dp copy, so only the pixel getter exists for it.
        colorGridPadding = context.getResources().getDimension(R.dimen.pspdf__stamp_picker_color_grid_padding);
        colorGridSpacing = context.getResources().getDimension(R.dimen.pspdf__stamp_picker_color_grid_spacing);
        colorGridSpacingDp = SizeUtilsKt.pxToDp(colorGridSpacing, density);
        headerPadding = SizeUtilsKt.pxToDp(context.getResources()
                .getDimension(R.dimen.pspdf__stamp_picker_header_padding), density);
    }

    public final float getColorGridPadding() {
        return colorGridPadding;
    }

    public final float getColorGridSpacing() {
        return colorGridSpacing;
    }

    public final float getColorGridSpacingDp_D9Ej5fM() {
        return colorGridSpacingDp;
    }

    public final float getFabPaddingDp_D9Ej5fM() {
        return fabPaddingDp;
    }

    /**
     * Returns the dp value stored in headerPadding, unlike getHorizontalPadding and
     * getVerticalPadding, which return pixels.
     */
    public final float getHeaderPadding_D9Ej5fM() {
        return headerPadding;
    }

    public final float getHorizontalPadding() {
        return horizontalPadding;
    }

    public final float getHorizontalPaddingDp_D9Ej5fM() {
        return horizontalPaddingDp;
    }

    public final float getVerticalPadding() {
        return verticalPadding;
    }

    public final float getVerticalPaddingDp_D9Ej5fM() {
        return verticalPaddingDp;
    }
}

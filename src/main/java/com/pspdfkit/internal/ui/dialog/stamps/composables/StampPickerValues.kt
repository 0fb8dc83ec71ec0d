package com.pspdfkit.internal.ui.dialog.stamps.composables

import android.content.Context
import androidx.compose.ui.unit.Density
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.pxToDp

/**
 * Reads the stamp picker dimensions once. Pixel values come straight from resources, and the Dp
 * values are the same converted with the given density.
 */
internal class StampPickerValues(context: Context, density: Density) {
    val horizontalPadding = context.resources.getDimension(R.dimen.pspdf__stamp_picker_horizontal_padding)
    val horizontalPaddingDp = pxToDp(horizontalPadding, density)
    val verticalPadding = context.resources.getDimension(R.dimen.pspdf__stamp_picker_vertical_padding)
    val verticalPaddingDp = pxToDp(verticalPadding, density)
    val fabPadding = context.resources.getDimension(R.dimen.pspdf__stamp_picker_fab_padding)
    val fabPaddingDp = pxToDp(fabPadding, density)

    /** Kept only in pixels; it has no dp form. */
    val colorGridPadding = context.resources.getDimension(R.dimen.pspdf__stamp_picker_color_grid_padding)
    val colorGridSpacing = context.resources.getDimension(R.dimen.pspdf__stamp_picker_color_grid_spacing)
    val colorGridSpacingDp = pxToDp(colorGridSpacing, density)

    /** Stored only in dp, so there is no pixel value for it. */
    val headerPadding = pxToDp(context.resources.getDimension(R.dimen.pspdf__stamp_picker_header_padding), density)
}

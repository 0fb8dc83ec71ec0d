/*
 * Reads the document info screen's paddings, margins, spacings, icon size and text sizes from
 * dimension resources, once, at construction.
 */
package com.pspdfkit.internal.documentinfo

import android.content.Context
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import com.pspdfkit.R

// Kotlin source of the compiler output DocumentInfoValues.java.

/** The document info's sizes, from its dimension resources. */
internal class DocumentInfoValues(context: Context, density: Density) {
    private val resources = context.resources
    /**
     * getDimension gives pixels for the display, and toDp divides them by the density; for
     * example, 32 px at density 2 becomes 16 dp.
     */
    private val toDp = { id: Int -> with(density) { resources.getDimension(id).toDp() } }
    /**
     * toSp also divides by the font scale, so the text sizes follow the user's font size setting;
     * for example, 32 px at density 2 and font scale 1 gives 16 sp.
     */
    private val toSp = { id: Int -> with(density) { resources.getDimension(id).toSp() } }

    /**
     * These initializers run in order after resources and the two lambdas, which must stay
     * declared above them.
     */
    val verticalPaddingTop: Dp = toDp(R.dimen.pspdf__document_info_group_margin_top)
    val verticalPaddingBottom: Dp = toDp(R.dimen.pspdf__document_info_group_margin_bottom)
    val horizontalPaddingStart: Dp = toDp(R.dimen.pspdf__document_info_group_margin_start)
    val horizontalPaddingEnd: Dp = toDp(R.dimen.pspdf__document_info_group_margin_end)
    val groupTitleMarginBottom: Dp = toDp(R.dimen.pspdf__document_info_group_title_margin_bottom)
    val groupTitleTextSize: TextUnit = toSp(R.dimen.pspdf__document_info_group_title_text_size)
    val itemTitleTextSize: TextUnit = toSp(R.dimen.pspdf__document_info_item_title_text_size)
    val itemValueTextSize: TextUnit = toSp(R.dimen.pspdf__document_info_item_value_text_size)
    val groupContentMarginStart: Dp = toDp(R.dimen.pspdf__document_info_group_content_margin_start)
    val itemSpacing: Dp = toDp(R.dimen.pspdf__document_info_item_spacing)
    val groupIconSize: Dp = toDp(R.dimen.pspdf__document_info_group_icon_size)
    val itemTitleAndValueSpacing: Dp = toDp(R.dimen.pspdf__document_info_item_title_and_value_spacing)
    val groupIconMarginStarting: Dp = toDp(R.dimen.pspdf__document_info_group_icon_margin_start)
}

package com.pspdfkit.internal.annotations

import android.content.Context
import androidx.compose.ui.unit.Density
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.pxToDp
import com.pspdfkit.internal.utilities.pxToSp

/**
 * Annotation list sizes are read from resources once in the constructor and converted from pixels
 * with the given density. Later density or configuration changes are not reflected.
 */
internal class AnnotationListValues(context: Context, density: Density) {
    // Lengths are kept as dp. At density 2.0, a 96 px item height becomes 48 dp.
    val listItemHeight = pxToDp(context.resources.getDimension(R.dimen.pspdf__annotation_list_item_height), density)
    val bottomBarHeight = pxToDp(context.resources.getDimension(R.dimen.pspdf__annotation_list_bottom_bar_height), density)

    // Text sizes are kept as sp, not as dp like the lengths.
    val itemTextSize = pxToSp(context.resources.getDimension(R.dimen.pspdf__annotation_list_item_title_text_size), density)
    val itemPadding = pxToDp(context.resources.getDimension(R.dimen.pspdf__annotation_list_item_padding), density)
    val footerPadding = pxToDp(context.resources.getDimension(R.dimen.pspdf__annotation_list_footer_padding), density)
    val headerTextSize = pxToSp(context.resources.getDimension(R.dimen.pspdf__annotation_list_header_text_size), density)
}

/*
 * Reads the bookmark list's dimensions from resources when constructed and converts them for
 * Compose. Sizes are converted with pxToDp and font sizes with pxToSp, using the density passed
 * in.
 */
package com.pspdfkit.internal.ui.bookmarks

import android.content.Context

import androidx.compose.ui.unit.Density

import com.pspdfkit.R
import com.pspdfkit.internal.utilities.pxToDp
import com.pspdfkit.internal.utilities.pxToSp

/**
 * All values are fixed at construction, so a different context or density needs a new instance.
 */
internal class BookmarkListValues(context: Context, density: Density) {

    /**
     * getDimension yields pixels, so each size goes through pxToDp with the given density before
     * Compose uses it.
     */
    val pageImageHeight = context.resources.getDimension(R.dimen.pspdf__bookmark_page_image_height).pxToDp(density)
    val pageImageWidth = context.resources.getDimension(R.dimen.pspdf__bookmark_page_image_width).pxToDp(density)

    val bottomBarHeight = context.resources.getDimension(R.dimen.pspdf__bookmark_bottom_bar_height).pxToDp(density)
    val bottomBarElevation = context.resources.getDimension(R.dimen.pspdf__bookmark_bottom_bar_elevation).pxToDp(density)

    val itemHorizontalPadding = context.resources.getDimension(R.dimen.pspdf__bookmark_item_horizontal_padding).pxToDp(density)
    val itemVerticalPadding = context.resources.getDimension(R.dimen.pspdf__bookmark_item_vertical_padding).pxToDp(density)
    val itemMinHeight = context.resources.getDimension(R.dimen.pspdf__bookmark_item_min_height).pxToDp(density)
    val itemElevation = context.resources.getDimension(R.dimen.pspdf__bookmark_item_elevation).pxToDp(density)
    val itemSmallPadding = context.resources.getDimension(R.dimen.pspdf__bookmark_item_small_padding).pxToDp(density)

    /**
     * Font sizes go through pxToSp instead, so they are handled as text units.
     */
    val itemTitleFontSize = context.resources.getDimension(R.dimen.pspdf__bookmark_item_title_font_size).pxToSp(density)
    val itemSubTitleFontSize = context.resources.getDimension(R.dimen.pspdf__bookmark_item_subtitle_font_size).pxToSp(density)

    /**
     * Row height is the page image height plus vertical padding above and below it. For example, a
     * 48dp image with 8dp padding gives 64dp.
     */
    val bookmarkItemHeight = pageImageHeight + itemVerticalPadding + itemVerticalPadding
}

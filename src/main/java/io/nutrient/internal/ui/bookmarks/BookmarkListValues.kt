package io.nutrient.internal.ui.bookmarks

import android.content.Context
import androidx.compose.ui.unit.Density
import com.pspdfkit.R

/**
 * Bookmark list dimensions, read once from resources: pixels turned into dp (font sizes into sp)
 * with the given density, so a density or configuration change needs a new instance.
 */
class BookmarkListValues(context: Context, density: Density) {
    private val resources = context.resources

    private fun dimension(id: Int) = resources.getDimension(id)

    val pageImageHeight = with(density) { dimension(R.dimen.pspdf__bookmark_page_image_height).toDp() }
    val pageImageWidth = with(density) { dimension(R.dimen.pspdf__bookmark_page_image_width).toDp() }
    val bottomBarHeight = with(density) { dimension(R.dimen.pspdf__bookmark_bottom_bar_height).toDp() }
    val itemHorizontalPadding = with(density) { dimension(R.dimen.pspdf__bookmark_item_horizontal_padding).toDp() }
    val itemVerticalPadding = with(density) { dimension(R.dimen.pspdf__bookmark_item_vertical_padding).toDp() }
    val itemMinHeight = with(density) { dimension(R.dimen.pspdf__bookmark_item_min_height).toDp() }
    val itemElevation = with(density) { dimension(R.dimen.pspdf__bookmark_item_elevation).toDp() }
    val itemSmallPadding = with(density) { dimension(R.dimen.pspdf__bookmark_item_small_padding).toDp() }
    val itemTitleFontSize = with(density) { dimension(R.dimen.pspdf__bookmark_item_title_font_size).toSp() }
    val itemSubTitleFontSize = with(density) { dimension(R.dimen.pspdf__bookmark_item_subtitle_font_size).toSp() }

    /** The page image with the vertical padding above and below it, e.g. 48 + 8 + 8 = 64. */
    val bookmarkItemHeight = pageImageHeight + itemVerticalPadding + itemVerticalPadding
}

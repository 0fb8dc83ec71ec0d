package io.nutrient.internal.ui.bookmarks

/**
 * Styling options for the bottom bar in the bookmark list screen.
 *
 * @param backgroundColor Background color of the bottom bar.
 * @param addIcon Resource identifier for the "Add" icon.
 * @param editingIcon Resource identifier for the "Editing" icon.
 * @param iconColor Color of the icons for the bottom bars.
 */
internal data class BookmarkListBottomBarStyling(
    val backgroundColor: Int,
    val addIcon: Int,
    val editingIcon: Int,
    val iconColor: Int
)

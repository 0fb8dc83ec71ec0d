/*
 * Holds the drag-handle drawable id and the color ints for a bookmark row; accentColor is taken
 * from the theme's current-page color.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

internal data class BookmarkListItemStyling(
    @DrawableRes val dragHandleIcon: Int,
    @ColorInt val defaultTextColor: Int,
    @ColorInt val defaultSubTextColor: Int,
    @ColorInt val accentColor: Int,
)

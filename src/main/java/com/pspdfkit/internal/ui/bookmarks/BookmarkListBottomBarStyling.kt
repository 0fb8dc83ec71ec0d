/*
 * Holds the resolved background and icon color ints and the add and edit drawable ids that the
 * bottom bar draws with.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

internal data class BookmarkListBottomBarStyling(
    @ColorInt val backgroundColor: Int,
    @DrawableRes val addIcon: Int,
    @DrawableRes val editingIcon: Int,
    @ColorInt val iconColor: Int,
)

/*
 * Maps the outline view theme configuration onto the two styling holders the bookmark list uses,
 * so the composables read plain ints instead of the theme object.
 */
package com.pspdfkit.internal.ui.bookmarks

import androidx.annotation.ColorInt

import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.utilities.ColorUtils

/**
 * While isEditing is true, the edit button gets the done icon instead of the edit icon. The
 * styling must be built again whenever the editing state changes.
 */
internal fun OutlineViewThemeConfiguration.getBookmarkListBottomBarStyling(isEditing: Boolean): BookmarkListBottomBarStyling {
    return BookmarkListBottomBarStyling(
        backgroundColor = bookmarksBarBackgroundColor,
        addIcon = bookmarksAddIcon,
        editingIcon = if (isEditing) bookmarksDoneIcon else bookmarksEditIcon,
        iconColor = bookmarksBarIconColor,
    )
}

internal fun OutlineViewThemeConfiguration.getBookmarkListItemStyling(): BookmarkListItemStyling {
    @ColorInt
    val defaultTextColor = defaultTextColor

    // The subtitle color is not themed on its own: it is derived by brightening the default text
    // color, so the two stay linked.
    return BookmarkListItemStyling(
        dragHandleIcon = bookmarksDragHandleIcon,
        defaultTextColor = defaultTextColor,
        defaultSubTextColor = ColorUtils.brightenColor(defaultTextColor),
        accentColor = bookmarksCurrentPageColor,
    )
}

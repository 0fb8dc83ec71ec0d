package io.nutrient.internal.ui.bookmarks

import androidx.compose.ui.graphics.toArgb
import com.pspdfkit.compose.theme.OutlineColors
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.utilities.ColorUtils

/** The bottom bar's styling; the edit slot shows the done icon while editing, so rebuild it when that changes. */
internal fun getBookmarkListBottomBarStyling(
    config: OutlineViewThemeConfiguration,
    isEditing: Boolean,
    outlineColors: OutlineColors,
) = BookmarkListBottomBarStyling(
    outlineColors.bookmarksBar.backgroundColor.toArgb(),
    config.bookmarksAddIcon,
    if (isEditing) config.bookmarksDoneIcon else config.bookmarksEditIcon,
    outlineColors.bookmarksBar.iconColor.toArgb(),
)

/** A row's styling: the text colour, and brightened for the row's second line. */
internal fun getBookmarkListItemStyling(config: OutlineViewThemeConfiguration, outlineColors: OutlineColors) =
    BookmarkListItemStyling(
        config.bookmarksDragHandleIcon,
        outlineColors.backgroundColor.toArgb(),
        outlineColors.textColor.toArgb(),
        ColorUtils.brightenColor(outlineColors.textColor.toArgb()),
        outlineColors.currentPageColor.toArgb(),
        config.labelFontTypeface,
        config.titleFontTypeface,
        config.bodyFontTypeface,
    )

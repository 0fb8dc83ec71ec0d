/*
 * Builds the styling objects for the bookmark bar and items from the outline theme configuration
 * and OutlineColors, converting each color with ColorUtils2.toComposeColor.
 */
package io.nutrient.internal.ui.bookmarks;

import com.pspdfkit.compose.theme.OutlineColors;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.utilities.ColorUtils;

import unnamed.ColorUtils2;

public final class BookmarkListHelperKt {
    public static final BookmarkListBottomBarStyling getBookmarkListBottomBarStyling(
            final OutlineViewThemeConfiguration config,
            final boolean isEditing,
            final OutlineColors outlineColors) {
        return new BookmarkListBottomBarStyling(
                ColorUtils2.toComposeColor(outlineColors.getBookmarksBar().getBackgroundColor_0d7_KjU()),
                config.bookmarksAddIcon,
                isEditing ? config.bookmarksDoneIcon : config.bookmarksEditIcon,
                ColorUtils2.toComposeColor(outlineColors.getBookmarksBar().getIconColor_0d7_KjU()));
    }

    public static final BookmarkListItemStyling getBookmarkListItemStyling(
            final OutlineViewThemeConfiguration config,
            final OutlineColors outlineColors) {
        return new BookmarkListItemStyling(config.bookmarksDragHandleIcon,
                ColorUtils2.toComposeColor(outlineColors.getBackgroundColor_0d7_KjU()),
                ColorUtils2.toComposeColor(outlineColors.getTextColor_0d7_KjU()),
                ColorUtils.brightenColor(ColorUtils2.toComposeColor(outlineColors.getTextColor_0d7_KjU())),
                ColorUtils2.toComposeColor(outlineColors.getCurrentPageColor_0d7_KjU()),
                config.getLabelFontTypeface(),
                config.getTitleFontTypeface(),
                config.getBodyFontTypeface());
    }
}

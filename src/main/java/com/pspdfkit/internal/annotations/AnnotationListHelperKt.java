/*
 * Builds the styling objects for the annotation list from a theme configuration and Compose
 * outline colors, turning each color into an ARGB int. It also picks the annotation entries
 * belonging to one page out of a mixed list of items.
 */
package com.pspdfkit.internal.annotations;

import com.pspdfkit.compose.theme.OutlineColors;
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration;
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarStyling;
import com.pspdfkit.internal.ui.annotations.AnnotationListItemStyling;
import com.pspdfkit.internal.utilities.ColorUtils;
import com.pspdfkit.internal.views.outline.annotations.ListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.ColorUtils2;

public final class AnnotationListHelperKt {
    public static final AnnotationListBottomBarStyling getAnnotationListBottomBarStyling(OutlineViewThemeConfiguration outlineViewThemeConfiguration, boolean isEditing, OutlineColors outlineColors) {
        // The second icon is the "done" icon while editing and the "edit" icon otherwise; the
        // delete icon and the title typeface do not change with the mode.
        return new AnnotationListBottomBarStyling(ColorUtils2.toArgb(outlineColors.getAnnotationsBar().getBackgroundColor_0d7_KjU()), ColorUtils2.toArgb(outlineColors.getAnnotationsBar().getIconColor_0d7_KjU()), isEditing ? outlineViewThemeConfiguration.getAnnotationsDoneIcon() : outlineViewThemeConfiguration.getAnnotationsEditIcon(), outlineViewThemeConfiguration.getAnnotationsDeleteIcon(), outlineViewThemeConfiguration.getTitleFontTypeface());
    }

    public static final AnnotationListItemStyling getAnnotationListItemStyling(OutlineViewThemeConfiguration outlineViewThemeConfiguration, OutlineColors outlineColors) {
        // The third value is the text color passed through brightenColor, so it tracks the main
        // text color and is never set on its own.
        return new AnnotationListItemStyling(ColorUtils2.toArgb(outlineColors.getBackgroundColor_0d7_KjU()), ColorUtils2.toArgb(outlineColors.getTextColor_0d7_KjU()), ColorUtils.brightenColor(ColorUtils2.toArgb(outlineColors.getTextColor_0d7_KjU())), outlineViewThemeConfiguration.getAnnotationsDragHandleIcon(), ColorUtils2.toArgb(outlineColors.getDragHandleColor_0d7_KjU()), outlineViewThemeConfiguration.getLabelFontTypeface(), outlineViewThemeConfiguration.getTitleFontTypeface(), outlineViewThemeConfiguration.getBodyFontTypeface());
    }

    /**
     * Works in two passes: the first keeps only AnnotationListItem entries, the second keeps those
     * whose page index equals pageIndex. The input order is kept, and the result is empty when
     * nothing matches. For example, with items [header, annotation on page 2, annotation on page
     * 0] and pageIndex 0, only the last item is returned.
     */
    public static final List<ListItem.AnnotationListItem> getAnnotationsListItemsForPageIndex(List<? extends ListItem> list, int pageIndex) {
        List<ListItem> annotationItems = new ArrayList<>();
        Iterator<? extends ListItem> it = list.iterator();
        while (it.hasNext()) {
            ListItem next = it.next();
            if (next instanceof ListItem.AnnotationListItem) {
                annotationItems.add(next);
            }
        }
        List<ListItem.AnnotationListItem> pageItems = new ArrayList<>();
        Iterator<ListItem> it2 = annotationItems.iterator();
        while (it2.hasNext()) {
            ListItem.AnnotationListItem annotationListItem = (ListItem.AnnotationListItem) it2.next();
            if (annotationListItem.getPageIndex() == pageIndex) {
                pageItems.add(annotationListItem);
            }
        }
        return pageItems;
    }
}

/*
 * Turns the outline theme configuration and its Compose colours into the styling objects of the
 * annotation list's bottom bar and items, passing colours on as ARGB ints. It also picks a page's
 * annotation items from the list.
 */
package com.pspdfkit.internal.annotations

import androidx.compose.ui.graphics.toArgb
import com.pspdfkit.compose.theme.OutlineColors
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.ui.annotations.AnnotationListBottomBarStyling
import com.pspdfkit.internal.ui.annotations.AnnotationListItemStyling
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.internal.views.outline.annotations.ListItem

/**
 * The bar's one switching icon shows the done icon while the list is edited and the edit icon
 * otherwise. The delete icon and the title typeface are passed whatever the mode.
 */
internal fun getAnnotationListBottomBarStyling(
    configuration: OutlineViewThemeConfiguration,
    isEditing: Boolean,
    colors: OutlineColors,
) = AnnotationListBottomBarStyling(
    colors.annotationsBar.backgroundColor.toArgb(),
    colors.annotationsBar.iconColor.toArgb(),
    if (isEditing) configuration.annotationsDoneIcon else configuration.annotationsEditIcon,
    configuration.annotationsDeleteIcon,
    configuration.titleFontTypeface,
)

/**
 * The third colour is the text colour brightened by ColorUtils. The typefaces are passed as label,
 * title, then body, so the constructor's parameter order must match.
 */
internal fun getAnnotationListItemStyling(configuration: OutlineViewThemeConfiguration, colors: OutlineColors) =
    AnnotationListItemStyling(
        colors.backgroundColor.toArgb(),
        colors.textColor.toArgb(),
        ColorUtils.brightenColor(colors.textColor.toArgb()),
        configuration.annotationsDragHandleIcon,
        colors.dragHandleColor.toArgb(),
        configuration.labelFontTypeface,
        configuration.titleFontTypeface,
        configuration.bodyFontTypeface,
    )

/**
 * Returns the annotation items whose page index equals pageIndex, in input order. Other item
 * kinds are skipped. An empty input or no match gives an empty list.
 */
internal fun getAnnotationsListItemsForPageIndex(list: List<ListItem>, pageIndex: Int): List<ListItem.AnnotationListItem> =
    list.filterIsInstance<ListItem.AnnotationListItem>().filter { it.pageIndex == pageIndex }

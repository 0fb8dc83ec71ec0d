package com.pspdfkit.internal.annotations

import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.views.outline.annotations.ListItem

/**
 * What the annotation list shows: its items (page headers before each page's annotations), the
 * theme, whether the list is being edited, and what the document and configuration allow.
 * [isAnnotationsUpdated] is false while the annotations are still being loaded.
 */
internal data class AnnotationsListState(
    val themeConfiguration: OutlineViewThemeConfiguration? = null,
    val annotationListItems: List<ListItem> = emptyList(),
    val isEditing: Boolean = false,
    val isAnnotationListReorderingEnabled: Boolean = true,
    val isAnnotationEditingEnabled: Boolean = true,
    val pdfConfiguration: PdfConfiguration? = null,
    val isAnnotationEditingAvailable: Boolean = false,
    val isInstantDocument: Boolean = false,
    val isParentVisible: Boolean = false,
    val isAnnotationsUpdated: Boolean = true,
) {
    val isLoadingAnnotations: Boolean get() = !isAnnotationsUpdated

    /** The annotations listed (form fields, headers and the footer are not counted). */
    val annotationsCount: Int get() = annotationListItems.count { it is ListItem.AnnotationListItem }

    val isLoadingSpinnerVisible: Boolean get() = isLoadingAnnotations && annotationListItems.isEmpty()

    val isAnnotationListFooterVisible: Boolean get() = annotationListItems.isNotEmpty()

    val isEmptyAnnotationFooterVisible: Boolean get() = !isLoadingAnnotations && annotationListItems.isEmpty()

    /** The bar to edit and clear the list, where annotations may be edited. */
    val isAnnotationListBottomBarVisible: Boolean get() = isAnnotationEditingAvailable && isAnnotationEditingEnabled

    /** An item shows its delete and drag affordances while the list is edited, if the configuration lets it be edited. */
    fun isItemEditableAndEditing(index: Int): Boolean = isEditing && isItemEditable(index)

    /** An item is deleted with a swipe where annotations may be edited, if the configuration lets it be edited. */
    fun isItemEditableForSwipe(index: Int): Boolean = isAnnotationListBottomBarVisible && isItemEditable(index)

    /** While the list is edited, an item that may be moved on its page shows its drag handle. */
    fun isDragHandleVisible(index: Int): Boolean {
        val item = annotationListItems.getOrNull(index) ?: return false
        val configuration = pdfConfiguration ?: return false
        return isEditing && isAnnotationListReorderingEnabled && !isInstantDocument &&
            item.canBeDragged(configuration, getAnnotationsListItemsForPageIndex(annotationListItems, item.pageIndex).size)
    }

    private fun isItemEditable(index: Int): Boolean {
        val item = annotationListItems.getOrNull(index) ?: return false
        val configuration = pdfConfiguration ?: return false
        return item.canBeEdited(configuration)
    }
}

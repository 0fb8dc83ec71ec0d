package com.pspdfkit.internal.annotations

import androidx.lifecycle.ViewModel
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.configuration.theming.OutlineViewThemeConfiguration
import com.pspdfkit.internal.instant.document.InternalInstantPdfDocument
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.views.outline.annotations.ListItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Holds the annotation list UI state; every change goes through copy() on the immutable state, so
 * collectors of state see each update as a new value.
 */
internal class AnnotationsListViewModel : ViewModel() {

    private val _state: MutableStateFlow<AnnotationsListState> = MutableStateFlow(AnnotationsListState())

    val state: StateFlow<AnnotationsListState> = _state.asStateFlow()

    /**
     * Reset the editing state to false.
     */
    fun resetEditing() {
        _state.update { it.copy(isEditing = false) }
    }

    /**
     * Toggle this viewModel's editing state.
     */
    fun toggleEditing() {
        _state.update { it.copy(isEditing = !_state.value.isEditing) }
    }

    /**
     * Set whether annotation reordering is enabled or not.
     *
     * @param enabled Whether annotation reordering feature is enabled.
     */
    fun setAnnotationListReorderingEnabled(enabled: Boolean) {
        _state.update { it.copy(isAnnotationListReorderingEnabled = enabled) }
    }

    /**
     * Set whether annotation editing is enabled or not.
     *
     * @param enabled Whether annotation editing feature is enabled.
     */
    fun setAnnotationEditingEnabled(enabled: Boolean) {
        _state.update { it.copy(isAnnotationEditingEnabled = enabled) }
    }

    /**
     * Applies a theme configuration.
     *
     * @param theme The theme to apply.
     */
    fun applyTheme(theme: OutlineViewThemeConfiguration) {
        _state.update { it.copy(themeConfiguration = theme) }
    }

    /**
     * Set the document's configuration.
     */
    fun setDocumentConfigurations(
        document: InternalPdfDocument?,
        pdfConfiguration: PdfConfiguration?
    ) {
        // Editing counts as available only when both a configuration and a document are given and
        // the feature check passes; null for either always yields false.
        val isEditingAvailable =
            pdfConfiguration != null &&
                document != null &&
                Modules.getFeatures().canEditAnnotationsAndIsEnabled(pdfConfiguration)

        val isInstantDocument = document is InternalInstantPdfDocument
        _state.update {
            it.copy(
                pdfConfiguration = pdfConfiguration,
                isAnnotationEditingAvailable = isEditingAvailable,
                isInstantDocument = isInstantDocument
            )
        }
    }

    /**
     * Update whether the parent view is visible or not.
     */
    fun updateParentVisibility(isVisible: Boolean) {
        _state.update { it.copy(isParentVisible = isVisible) }
    }

    /**
     * Move the annotation with item id [from] to the position of the item with item id [to].
     * Both items must be annotations (not page headers) with the same page index.
     */
    fun moveAnnotation(from: Long, to: Long) {
        // Both ids are matched on their first occurrence in the list.
        _state.update {
            val updatedList = it.annotationListItems.toMutableList()
            var fromIndex = -1
            var toIndex = -1
            var counter = 0

            updatedList.forEach { annotationItem ->
                if (fromIndex < 0 && annotationItem.itemId == from) {
                    fromIndex = counter
                }
                if (toIndex < 0 && annotationItem.itemId == to) {
                    toIndex = counter
                }
                counter++
            }

            if (fromIndex < 0 || toIndex < 0 || fromIndex == toIndex) {
                // This return exits moveAnnotation from inside the inline update block, so the
                // state is left untouched. The same applies to the returns below.
                return
            }

            val fromItem = updatedList[fromIndex]
            val toItem = updatedList[toIndex]

            // Page headers stay fixed, so neither end of a move may be a header.
            if (fromItem is ListItem.PageHeaderListItem || toItem is ListItem.PageHeaderListItem) {
                return
            }

            if (fromItem.pageIndex != toItem.pageIndex) {
                return
            }
            // Removing before inserting shifts later indices. Example: in [H, A, B, C], moving A
            // (1) to C (3) gives [H, B, C] and then [H, B, C, A]. A downward move lands after the
            // target and an upward move lands before it.
            val movedAnnotationItem = updatedList.removeAt(fromIndex)
            updatedList.add(toIndex, movedAnnotationItem)
            it.copy(annotationListItems = updatedList)
        }
    }

    /**
     * Update the annotations list.
     */
    fun updateAnnotations(
        annotations: List<ListItem>,
        isAnnotationsUpdated: Boolean
    ) {
        // sortedBy is stable, so items on the same page keep their incoming order.
        val items = annotations.sortedBy { it.pageIndex }
        val result = mutableListOf<ListItem>()

        // The list given is the whole list, so each of its pages gets its header.
        var previousPageIndex = -1

        // Insert a PageHeaderListItem before the first item of each new page.
        items.forEach {
            // Incoming headers and footers are dropped so the headers are rebuilt from the page
            // indices. Footers are not re-added here.
            if (it is ListItem.PageHeaderListItem || it is ListItem.FooterListItem) { // skip existing headers and footers.
                return@forEach
            }
            // Items with a negative page index sort first and never get a header.
            if (it.pageIndex != previousPageIndex && it.pageIndex > -1) {
                result.add(ListItem.PageHeaderListItem(it.pageIndex))
                previousPageIndex = it.pageIndex
            }
            result.add(it)
        }

        _state.update { it.copy(annotationListItems = result, isAnnotationsUpdated = isAnnotationsUpdated) }
    }
}

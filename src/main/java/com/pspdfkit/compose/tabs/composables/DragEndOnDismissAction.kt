/*
 * Drag-cancel handler that ends the current drag only when the dragged id matches this tab's id.
 */
package com.pspdfkit.compose.tabs.composables

internal class DragEndOnDismissAction(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
) : () -> Unit {
    override fun invoke() {
        if (dragState.draggingId == tab.id) dragState.endDrag()
    }
}

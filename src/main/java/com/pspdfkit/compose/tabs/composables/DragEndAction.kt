package com.pspdfkit.compose.tabs.composables

/**
 * Release handler; a late callback from another tab leaves the current drag alone.
 */
internal class DragEndAction(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
) : () -> Unit {
    override fun invoke() {
        // Only end the drag if this tab is still the one being dragged.
        if (dragState.draggingId == tab.id) dragState.endDrag()
    }
}

/*
 * Disposal result that ends the drag when this tab leaves composition while being dragged.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.DisposableEffectResult

internal class DragEndOnDispose(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
) : DisposableEffectResult {
    override fun dispose() {
        // When other tabs are disposed, an ongoing drag is left untouched.
        if (dragState.draggingId == tab.id) {
            dragState.endDrag()
        }
    }
}

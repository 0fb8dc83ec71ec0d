package com.pspdfkit.compose.tabs.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

internal class DragMoveAction(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
    private val isRtl: Boolean,
    private val moveTab: (Long, Float) -> Unit,
) : Function2<PointerInputChange, Offset, Unit> {
    override fun invoke(
        change: PointerInputChange,
        offset: Offset,
    ) {
        // Only the tab that is currently being dragged reacts to the gesture.
        if (dragState.draggingId == tab.id) {
            // Marks the change as consumed, so other pointer handlers can see it was used.
            change.consume()
            // An Offset packs x into the high 32 bits and y into the low 32; vertical movement is
            // dropped.
            val packed = offset.packedValue
            // Horizontal drag delta, mirrored in right-to-left layouts.
            val rawX = Float.fromBits((packed shr 32).toInt())
            val mirroredOffX = if (isRtl) -rawX else rawX
            dragState.drag(mirroredOffX, moveTab)
        }
    }
}

/*
 * Long-press drag-start handler for one tab: asks the shared drag state to start dragging this
 * tab's id and plays long-press haptics on success.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

internal class DragStartAction(
    private val dragState: NutrientTabBarDragState,
    private val tab: NutrientTabBarTab,
    private val haptics: HapticFeedback,
) : Function1<Offset, Unit> {
    override fun invoke(offset: Offset) {
        // The touch offset is not used; only the tab id reaches startDrag.
        if (dragState.startDrag(tab.id)) {
            // Haptic feedback only when the drag of this tab actually starts.
            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        }
    }
}

package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Long-press drag gesture of a single tab: starts, moves and ends the drag of [tab] in [dragState].
 */
internal suspend fun PointerInputScope.tabDragGesture(
    dragState: NutrientTabBarDragState,
    tab: NutrientTabBarTab,
    haptics: HapticFeedback,
    isRtl: Boolean,
    moveTab: (Long, Float) -> Unit,
) {
    // Each handler is bound to this tab, so this gesture only touches this tab's drag.
    val onDragStart = DragStartAction(dragState, tab, haptics)
    // Both release and cancellation end the drag of this tab.
    val onDragEnd = DragEndAction(dragState, tab)
    val onDragCancel = DragEndOnDismissAction(dragState, tab)
    val onDrag = DragMoveAction(dragState, tab, isRtl, moveTab)
    // The handlers fire only after a long press is recognized, so a tap or a quick swipe never
    // starts a drag.
    detectDragGesturesAfterLongPress(
        onDragStart = onDragStart,
        onDragEnd = onDragEnd,
        onDragCancel = onDragCancel,
        onDrag = onDrag,
    )
}

package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos
import unnamed.cc2

/**
 * While a tab is being dragged, scrolls the list by [target] once per frame until no more scroll
 * is consumed or the drag ends, notifying [dragState] after each step.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun autoScrollDuringDrag(
    target: Float,
    dragState: NutrientTabBarDragState,
    listState: LazyListState,
    noinline moveTab: (Long, Float) -> Unit,
) {
    // A zero target or no active drag leaves the list unscrolled.
    if (target == 0f || dragState.draggingId == null) return
    var scrolled = cc2.d(listState, target)
    // Stop as soon as the list can't scroll any further in this direction.
    while (scrolled != 0f) {
        // Runs after every step that consumed scroll and passes moveTab on, so tabs can be moved
        // against the new scroll.
        dragState.onAutoScrolled(moveTab)
        // Wait for the next frame before scrolling again.
        withFrameNanos { }
        // Stop once the drag has ended.
        if (target == 0f || dragState.draggingId == null) break
        scrolled = cc2.d(listState, target)
    }
}

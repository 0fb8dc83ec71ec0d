package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.isActive

private fun ThumbnailGridDragState.autoScrollVelocityOf() = autoScrollVelocity

internal suspend fun CoroutineScope.autoScrollWhileDragging(
    dragState: ThumbnailGridDragState,
    gridState: LazyGridState,
    currentCallbacks: State<ThumbnailGridCallbacks>,
) {
    // Restarts whenever the autoscroll velocity changes. While a drag is active and the velocity is
    // non-zero, scroll the grid by the velocity, apply the matching page move and wait for the next
    // frame; stop once the grid can't scroll any further.
    snapshotFlow { dragState.autoScrollVelocityOf() }.collectLatest { velocity ->
        if (velocity == 0f) return@collectLatest
        // && short-circuits, so scrollBy is only called while a drag is active and velocity is
        // non-zero. A zero return means the grid reached an edge.
        while (isActive &&
            dragState.draggingKey != null &&
            dragState.autoScrollVelocity != 0f &&
            gridState.scrollBy(dragState.autoScrollVelocity) != 0f
        ) {
            // Apply the page move caused by the scroll.
            dragState.onAutoScrolled(currentCallbacks.value::onPageMoved)
            // Wait for the next frame so the following iteration sees the updated layout.
            withFrameNanos { }
        }
    }
}

/*
 * Ends a drag only if one is in progress, then reports it through onDragEnded(true).
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.runtime.State

internal fun endActiveDrag(
    dragState: ThumbnailGridDragState,
    currentCallbacks: State<ThumbnailGridCallbacks>,
) {
    if (dragState.draggingKey != null) {
        dragState.endDrag()
        currentCallbacks.value.onDragEnded(true)
    }
}

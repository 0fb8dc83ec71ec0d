package io.nutrient.internal.ui.thumbnailgrid

import unnamed.gb1

/** Ensures proper lifecycle handling of the drag state and position cache. */
internal class ThumbnailGridDisposeEffect(
    private val dragState: ThumbnailGridDragState,
    private val page: ThumbnailGridPageState,
    private val presentation: ThumbnailGridPresentationState?,
    private val currentCallbacks: () -> ThumbnailGridCallbacks,
    private val disposedPageIndex: () -> Int,
) : gb1 {
    /**
     * disposedPageIndex is read when dispose runs. With a null presentation, no cell bounds are
     * forgotten.
     */
    override fun dispose() {
        val dragKey = dragState.draggingKey
        val pageKey = page.key
        // A page disposed mid-drag ends the drag as a drop (true), not a cancel.
        if (dragKey != null && dragKey == pageKey) {
            dragState.endDrag()
            currentCallbacks().onDragEnded(true)
        }

        // Drop the cached cell bounds of the disposed page index.
        presentation?.forgetCellBounds(disposedPageIndex())
    }
}

/*
 * Routes one thumbnail's pointer gestures into the shared drag state and the current callbacks.
 * Four lambdas are wrapped in ff1 and passed to om7.b: the first starts a drag for page.key, the
 * next two end it through cancelDrag or dropDrag, and the last moves the dragged page. Each end
 * and move step first checks that draggingKey equals this page's key, so handlers on other pages
 * ignore the drag.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import unnamed.dc4
import unnamed.ff1
import unnamed.om7
import unnamed.pf2

/** Translates raw pointer gestures into callbacks and reorder state transitions. */
internal class ThumbnailGridDragHandler(
    private val dragState: ThumbnailGridDragState,
    private val page: ThumbnailGridPageState,
    private val haptics: pf2,
    private val currentCallbacks: () -> ThumbnailGridCallbacks,
) : PointerInputEventHandler {

    override suspend fun dc4.invoke() {
        om7.b(
            this,
            ff1(
                { _ ->
                    if (dragState.startDrag(page.key)) {
                        // Haptics and onDragStarted fire only when startDrag returns true.
                        haptics.a(0)
                        currentCallbacks().onDragStarted(page.key)
                    }
                },
                { cancelDrag(page, dragState, currentCallbacks) },
                { dropDrag(page, dragState, currentCallbacks) },
                { change, offset ->
                    // Only the page that is being dragged consumes the change and moves.
                    val dragKey = dragState.draggingKey
                    val pageKey = page.key
                    if (dragKey != null && dragKey == pageKey) {
                        change.a()
                        // currentCallbacks() is read on each move event, so a callbacks object
                        // replaced mid-drag receives the moves.
                        dragState.drag(offset, currentCallbacks()::onPageMoved)
                    }
                },
                null
            )
        )
    }

    companion object {
        /** Ends the drag if this page is being dragged and reports `onDragEnded(false)`. */
        private fun cancelDrag(
            page: ThumbnailGridPageState,
            dragState: ThumbnailGridDragState,
            currentCallbacks: () -> ThumbnailGridCallbacks
        ) {
            val dragKey = dragState.draggingKey
            val pageKey = page.key
            if (dragKey != null && dragKey == pageKey) {
                // The drag state is ended before onDragEnded is reported.
                dragState.endDrag()
                currentCallbacks().onDragEnded(false)
            }
        }

        /** Ends the drag if this page is being dragged and reports `onDragEnded(true)`. */
        private fun dropDrag(
            page: ThumbnailGridPageState,
            dragState: ThumbnailGridDragState,
            currentCallbacks: () -> ThumbnailGridCallbacks
        ) {
            val dragKey = dragState.draggingKey
            val pageKey = page.key
            if (dragKey != null && dragKey == pageKey) {
                // This differs from cancelDrag only in passing true to onDragEnded.
                dragState.endDrag()
                currentCallbacks().onDragEnded(true)
            }
        }
    }
}

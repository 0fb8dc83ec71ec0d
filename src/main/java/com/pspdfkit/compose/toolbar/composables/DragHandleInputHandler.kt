/*
 * Turns drag gestures on the toolbar handle into callbacks: every pointer position, shifted by
 * handleOrigin, goes to onDragPointer, while start, moves and end go to the drag listener.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer-input handler for the contextual-toolbar drag handle.
 *
 * [handleOrigin] is added to the pointer positions of the gesture before they are passed to
 * [onDragPointer].
 */
internal class DragHandleInputHandler(
  private val onDragPointer: (Offset) -> Unit,
  private val dragListener: NutrientContextualToolbarDragListener,
  private val handleOrigin: () -> Offset,
) {

  suspend operator fun invoke(scope: PointerInputScope) {
    // Moves mark the change consumed and pass the unshifted dragAmount delta to onDragged, while
    // onDragPointer gets the shifted absolute position.
    scope.detectDragGestures(
      onDragStart = { offset: Offset ->
        onDragPointer(handleOrigin() + offset)
        dragListener.onDragStarted()
      },
      onDragEnd = { endDragOnUp(dragListener) },
      onDragCancel = { endDragOnCancel(dragListener) },
      onDrag = { change, dragAmount ->
        change.consume()
        onDragPointer(handleOrigin() + change.position)
        dragListener.onDragged(dragAmount.x, dragAmount.y)
      },
    )
  }

  private fun endDragOnUp(listener: NutrientContextualToolbarDragListener) {
    listener.onDragEnded()
  }

  /**
   * Cancel ends the drag exactly like a lift, so the listener cannot tell the two apart.
   */
  private fun endDragOnCancel(listener: NutrientContextualToolbarDragListener) {
    listener.onDragEnded()
  }
}

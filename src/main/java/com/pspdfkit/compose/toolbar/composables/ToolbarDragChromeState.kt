package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset

/** Whether the contextual toolbar is being dragged, and where the touch is. */
class ToolbarDragChromeState {
    var isDragging by mutableStateOf(false)
        private set

    var touch by mutableStateOf(Offset.Zero)
        private set

    /** Sets the starting point that [onDragged] later offsets. */
    fun onDragStarted(start: Offset) {
        isDragging = true
        touch = start
    }

    fun onDragged(dx: Float, dy: Float) {
        touch += Offset(dx, dy)
    }

    /** The last touch point is kept; only the dragging flag is cleared. */
    fun onDragEnded() {
        isDragging = false
    }
}

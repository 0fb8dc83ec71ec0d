package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.geometry.Offset

/**
 * Every event goes to the chrome state first and then to the delegate. A null delegate only skips
 * the second step.
 */
class ScaffoldDragListener(
    private val chrome: ToolbarDragChromeState,
    private val barCenter: () -> Offset,
    private val delegate: NutrientContextualToolbarDragListener?,
) : NutrientContextualToolbarDragListener {
    override fun onDragStarted() {
        // The bar's center is read when the drag starts, not when the listener was built.
        chrome.onDragStarted(barCenter())
        delegate?.onDragStarted()
    }

    override fun onDragged(dx: Float, dy: Float) {
        chrome.onDragged(dx, dy)
        delegate?.onDragged(dx, dy)
    }

    override fun onDragEnded() {
        chrome.onDragEnded()
        delegate?.onDragEnded()
    }
}

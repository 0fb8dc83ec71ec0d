package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.graphics.layer.GraphicsLayer

/**
 * What shows through the status bar scrim: the [source] layer that [nutrientBackdropSource]
 * records the content into, and the [blurred] layer that the scrim draws it with. hasContent
 * starts false and turns true only through onRecorded; nothing resets it.
 */
class NutrientBackdropState(internal val source: GraphicsLayer, internal val blurred: GraphicsLayer) {
    internal var hasContent: Boolean = false
        private set

    internal fun onRecorded() {
        hasContent = true
    }
}

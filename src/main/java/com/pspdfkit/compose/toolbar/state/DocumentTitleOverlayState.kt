package com.pspdfkit.compose.toolbar.state

/**
 * Optional top overlay rendered above the document canvas.
 */
data class DocumentTitleOverlayState(
    /** Optional text shown in the overlay. */
    val title: String? = null,
    /** Whether the overlay is currently visible. Defaults to false. */
    val isVisible: Boolean = false,
) {
    /**
     * Hidden equals any state built with default arguments, because data classes compare by value.
     */
    companion object {
        /** A hidden overlay without a title. */
        val Hidden = DocumentTitleOverlayState()
    }
}

package com.pspdfkit.compose.toolbar.composables

/** Per-band alpha values for the three edge drop-zones. */
data class DropZoneAlphas(
    val top: Float,
    val left: Float,
    val right: Float,
)

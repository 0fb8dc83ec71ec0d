package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.geometry.Rect

/**
 * Rectangles for the three edge drop-zones.
 */
data class DropZoneRects(
    val top: Rect,
    val left: Rect,
    val right: Rect,
)

package com.pspdfkit.configuration.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

/**
 * The translation of a page of [size], scaled by [zoom] about its centre, that keeps the point at
 * [tapOffset] under the finger; clamped so that the page still covers the view.
 */
internal fun calculateDoubleTapOffset(zoom: Float, size: Size, tapOffset: Offset): Offset {
    val maxX = size.width * (zoom - 1f) / 2f
    val maxY = size.height * (zoom - 1f) / 2f
    if (maxX <= 0f || maxY <= 0f) return Offset.Zero
    val x = (size.width / 2f - tapOffset.x) * (zoom - 1f)
    val y = (size.height / 2f - tapOffset.y) * (zoom - 1f)
    return Offset(x.coerceIn(-maxX, maxX), y.coerceIn(-maxY, maxY))
}

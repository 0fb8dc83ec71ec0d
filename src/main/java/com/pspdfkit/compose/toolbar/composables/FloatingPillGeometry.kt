/*
 * Pixel measures of a floating pill along its main axis, from which the contextual toolbar fits
 * its items.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.runtime.Composable

class FloatingPillGeometry(
    val edge: FloatingToolbarEdge,
    val vertical: Boolean,
    val availableMainAxisPx: Int,
    val reservedSlots: Int,
    val slotPx: Int,
    val spacingPx: Int,
    val endSpacePx: Int,
    val handleSlot: DragHandleSlot,
    val dragHandle: (@Composable (Float) -> Unit)?,
)

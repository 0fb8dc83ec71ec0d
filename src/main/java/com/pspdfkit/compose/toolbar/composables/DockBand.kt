package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.geometry.Rect

/**
 * One docking band: a rect associated with the [edge] it docks to.
 */
internal data class DockBand(val rect: Rect, val edge: PhysicalEdge)

package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.geometry.Rect as dm4

/**
 * Equality and hashing cover all four fields, bounds included.
 */
data class ZoomingPage(
  val pageIndex: Int,
  val bitmapId: Long?,
  val boundsInWindow: dm4,
  val placeholderColor: Int,
)

/*
 * A page's index, optional bitmap id, window-space bounds and placeholder colour.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.ui.geometry.Rect

data class ZoomingPage(
  val pageIndex: Int,
  val bitmapId: Long?,
  val boundsInWindow: Rect,
  val placeholderColor: Int,
)

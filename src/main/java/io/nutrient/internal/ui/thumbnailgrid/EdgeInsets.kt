package io.nutrient.internal.ui.thumbnailgrid

/** Padding in pixels around the grid. */
internal data class EdgeInsets(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        val Zero = EdgeInsets(0, 0, 0, 0)
    }
}

package io.nutrient.internal.ui.thumbnailgrid

/**
 * Side effects emitted by the thumbnail grid.
 */
sealed interface ThumbnailGridEffect {
    /**
     * Requests scrolling the grid to [pageIndex], optionally [animated].
     */
    data class ScrollToPage(
        val pageIndex: Int,
        val animated: Boolean = true,
    ) : ThumbnailGridEffect
}

package io.nutrient.internal.ui.thumbnailgrid

/**
 * Composable-facing state for a single visible thumbnail inside the grid.
 */
internal data class ThumbnailGridPageState(
    /** Key identifying the thumbnail; used to match the page being dragged. */
    val key: Long,

    /** The index of the page that should be drawn for this thumbnail. */
    val pageIndex: Int,

    /** Label shown for the page. */
    val label: String,

    /** Aspect ratio of the thumbnail. */
    val aspectRatio: Float,

    /** Bitmap ID to use for the thumbnail, or null if there is none. */
    val bitmapId: Long? = null,

    /** Whether the thumbnail is still being rendered. */
    val isRendering: Boolean = false,

    /** Placeholder color of the thumbnail. */
    val placeholderColor: Int,

    /** Content description of the thumbnail. */
    val contentDescription: String,
)

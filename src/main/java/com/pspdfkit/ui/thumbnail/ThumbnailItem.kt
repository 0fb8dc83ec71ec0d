package com.pspdfkit.ui.thumbnail

import com.pspdfkit.internal.ui.thumbnail.ThumbnailPosition

/**
 * Represents a single item in the thumbnail grid.
 *
 * @property pageIndex Index of this page.
 * @property position Position of this item.
 * @property bitmap Thumbnail bitmap, or null if none is available.
 * @property isSelected Whether this page is currently selected.
 * @property isRendering Whether this page is currently being rendered.
 */
internal data class ThumbnailItem(
    val pageIndex: Int,
    val position: ThumbnailPosition,
    val bitmap: ThumbnailBitmap? = null,
    val isSelected: Boolean = false,
    val isRendering: Boolean = false,
    /** Absolute horizontal position of this page, or null if not known. */
    val absolutePositionX: Float? = null,
    /** Absolute vertical position of this page, or null if not known. */
    val absolutePositionY: Float? = null,
)

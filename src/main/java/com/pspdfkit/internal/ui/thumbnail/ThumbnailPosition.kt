package com.pspdfkit.internal.ui.thumbnail

import com.pspdfkit.utils.Size

/**
 * Contains information about single thumbnail position, size and page index.
 */
data class ThumbnailPosition(val pageIndex: Int, val thumbnailPositionX: Int, val thumbnailSize: Size)

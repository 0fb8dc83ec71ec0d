package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Rect
import com.pspdfkit.internal.datastructures.InternalSize

// Data class for a render request
// Viewport rect is an optional region; it defaults to null.
// hashCode is cached after its first computation.
data class RenderRequest(
    val pageIndex: Int,
    val targetZoom: Float,
    val renderSize: InternalSize,
    val viewportRect: Rect? = null
) {
    // 0 means the hash has not been computed yet.
    private var cachedHash: Int = 0

    /**
     * Rect is mutable, so viewportRect must not change once this request has been hashed.
     */
    override fun hashCode(): Int {
        if (cachedHash != 0) return cachedHash
        var result = pageIndex
        result = 31 * result + targetZoom.hashCode()
        result = 31 * result + renderSize.width
        result = 31 * result + renderSize.height
        result = 31 * result + (viewportRect?.hashCode() ?: 0)
        // Maps a real result of 0 to 1 so the 0 sentinel always means "not computed"; e.g. page 0,
        // zoom 0, size 0x0 and no rect caches 1.
        if (result == 0) result = 1
        cachedHash = result
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RenderRequest) return false
        // Quick hash check first, only when both hashes are already cached
        if (cachedHash != 0 && other.cachedHash != 0 && cachedHash != other.cachedHash) return false
        return pageIndex == other.pageIndex &&
            targetZoom == other.targetZoom &&
            renderSize == other.renderSize &&
            viewportRect == other.viewportRect
    }

    override fun toString(): String {
        return "RenderRequest(page=$pageIndex, zoom=$targetZoom, size=${renderSize.width}x${renderSize.height})"
    }
}

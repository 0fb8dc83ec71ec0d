package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * The source of the pages that a render asks for: a document, named by its uid, whose content is
 * summed up in [dataHash], and that draws its pages.
 */
interface PageRenderingHelper {
    val uid: String

    /** Changes whenever the document's data changes, so cached renders of older data are not reused. */
    val dataHash: Int

    /**
     * Draws the part of page [pageIndex] that starts at ([x], [y]) of the page scaled to
     * [fullPageWidth] x [fullPageHeight] pixels into [bitmap].
     */
    fun renderPage(
        pageIndex: Int,
        bitmap: Bitmap,
        fullPageWidth: Int,
        fullPageHeight: Int,
        x: Int,
        y: Int,
        config: NativePageRenderingConfig,
    ): NativeRenderResult

    /** Answers the document's page info from what was read once ([InternalPdfDocument.CachedDocumentAccess]). */
    fun setDocumentAccessStrategy(strategy: InternalPdfDocument.CachedDocumentAccess) {}

    /** Gives up the document's rendered pages that are kept in memory, under memory pressure. */
    fun clearPageCache() {}
}

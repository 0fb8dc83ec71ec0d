package com.pspdfkit.internal.rendering.options

import android.graphics.Bitmap
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.model.InternalPdfDocument
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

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

    /** How many renders of visible pages are under way: the renders of pages off the screen wait for none to be. */
    val visibleFullPageRendersInFlight: StateFlow<Int>
        get() = NO_RENDERS_IN_FLIGHT

    /** Counts a full page render (of a visible page) as under way until the handle is released (a helper that counts none ignores it). */
    fun markFullPageRenderStarted(isVisible: Boolean): RenderHandle = RenderHandle {}

    /** A render counted as under way; releasing it (once) ends that. */
    fun interface RenderHandle {
        fun release()
    }

    /** Answers the document's page info from what was read once ([InternalPdfDocument.CachedDocumentAccess]). */
    fun setDocumentAccessStrategy(strategy: InternalPdfDocument.CachedDocumentAccess) {}

    /** Gives up the document's rendered pages that are kept in memory, under memory pressure. */
    fun clearPageCache() {}

    private companion object {
        val NO_RENDERS_IN_FLIGHT: StateFlow<Int> = MutableStateFlow(0)
    }
}

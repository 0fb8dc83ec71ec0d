package com.pspdfkit.internal.views.adapters.bookmarks

import android.content.Context
import android.graphics.Bitmap
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The page label and page picture that a bookmark's row of the bookmark list shows. */
internal class BookmarkMetadataResolver(
    private val document: InternalPdfDocument,
    context: Context,
    @Suppress("UNUSED_PARAMETER") configuration: PdfConfiguration,
) {
    private val context = context.applicationContext
    private var drawableProviders: List<PdfDrawableProvider> = emptyList()
    private var redactionAnnotationPreviewEnabled = false

    fun setDrawableProviders(drawableProviders: List<PdfDrawableProvider>) {
        this.drawableProviders = drawableProviders
    }

    fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        redactionAnnotationPreviewEnabled = enabled
    }

    /** The page's label, or its number when the document gives none. */
    fun getPageLabel(bookmark: Bookmark): String? = document.getPageLabel(bookmark.pageIndex, true)

    /** The page rendered, off the main thread, to fit the given size in pixels; null for a page the document lacks. */
    suspend fun getPageThumbnail(bookmark: Bookmark, width: Int, height: Int): Bitmap? = withContext(Dispatchers.IO) {
        if (bookmark.pageIndex !in 0 until document.pageCount) return@withContext null
        val size = document.getPageSize(bookmark.pageIndex)
        val scale = minOf(width / size.width, height / size.height)
        document.renderPageToBitmap(
            context,
            bookmark.pageIndex,
            (size.width * scale).toInt().coerceAtLeast(1),
            (size.height * scale).toInt().coerceAtLeast(1),
            PageRenderConfiguration.Builder().build(),
        )
    }
}

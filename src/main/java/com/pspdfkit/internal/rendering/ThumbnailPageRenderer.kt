/*
 * Renders one page into a bitmap for thumbnail views. It takes one of three routes: a
 * document-editor render, a disk-cached render or a plain full-page render. A Request names the
 * page and its configuration, plus either a bitmap to draw into or a size for a new one. render
 * turns the Request into render options and picks a route, and renderAsync exposes the same
 * suspend path as an RxJava Single. A bitmap allocated here is recycled when it is not returned or
 * when rendering fails, while a caller-supplied bitmap is never recycled.
 */
package com.pspdfkit.internal.rendering

import android.graphics.Bitmap
import android.util.Size
import androidx.annotation.ColorInt
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.pspdfkit.ui.drawable.PdfDrawable
import java.util.concurrent.CancellationException
import io.reactivex.rxjava3.core.Single
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx3.rxSingle
import kotlinx.coroutines.withContext

object ThumbnailPageRenderer {

    /**
     * Renders the page described by [request] and returns the rendered bitmap.
     */
    suspend fun render(request: Request): Bitmap? {
        // The caller's bitmap wins; otherwise an ARGB_8888 bitmap of bitmapSize is allocated, so a
        // 120x160 Size yields a 120x160 bitmap, and the init check makes the requireNotNull
        // unreachable with both null.
        val reuseBitmap =
            request.reuseBitmap
                ?: requireNotNull(request.bitmapSize)
                    .let { Bitmap.createBitmap(it.width, request.bitmapSize.height, Bitmap.Config.ARGB_8888) }
        val renderOptions = request.toRenderOptions(reuseBitmap)

        return try {
            // The document editor takes precedence, so a request with both an editor and
            // useDiskCache never touches the disk cache.
            val result = when {
                // Render using document editor.
                request.documentEditor != null -> {
                    PageRenderer.renderDocumentEditorPage(renderOptions)
                }
                request.useDiskCache -> renderWithDiskCache(renderOptions)
                else -> PageRenderer.renderFullPage(renderOptions)
            }

            // If we're reusing the bitmap then don't recycle it. If not, the bitmap should be recycled.
            if (request.reuseBitmap == null && result != reuseBitmap) {
                // Only a bitmap allocated here and not returned is recycled; when the renderer
                // returns that same bitmap it must stay usable for the caller.
                reuseBitmap.recycle()
            }

            result
        } catch (e: CancellationException) {
            // Cancellation is rethrown as is so the coroutine's cancellation propagates instead of
            // being handled as a render failure.
            throw e
        } catch (t: Throwable) {
            // On any other failure, a bitmap allocated in this call is recycled before rethrowing,
            // while a supplied one is left intact.
            if (request.reuseBitmap == null) {
                reuseBitmap.recycle()
            }

            throw t
        }
    }

    /** [render] for the views that render through RxJava. */
    @JvmStatic
    fun renderAsync(request: Request): Single<Bitmap> =
        rxSingle { requireNotNull(render(request)) { "Page ${request.pageIndex} was not rendered." } }

    /**
     * Returns the page from the disk cache, or renders it and stores the result in the disk cache.
     */
    private suspend fun renderWithDiskCache(renderOptions: InternalPageRenderConfig): Bitmap {
        // The cache lookup and store run on Dispatchers.IO, while the render between them runs in
        // the caller's context; a cache miss renders and then stores the result under the same
        // options.
        val diskCache = SharedModules.INSTANCE.getBitmapCache().getDiskCache()
        val cached = withContext(Dispatchers.IO) {
            diskCache[renderOptions]
        }
        if (cached != null) {
            return cached
        }
        val result = PageRenderer.renderFullPage(renderOptions)
        withContext(Dispatchers.IO) {
            diskCache.put(renderOptions, result)
        }
        return result
    }

    /**
     * Describes one page render; construction fails unless reuseBitmap or bitmapSize is set.
     */
    data class Request(
        val renderingHelper: PageRenderingHelper,
        val pageIndex: Int,
        val configuration: PageRenderConfiguration,
        val priority: Int,
        val isRedactionPreviewEnabled: Boolean,
        val reuseBitmap: Bitmap? = null,
        val bitmapSize: Size? = null,
        val documentEditor: NativeDocumentEditor? = null,
        val useDiskCache: Boolean = false,
        val excludedAnnotationTypes: List<AnnotationType> = emptyList(),
        val pdfDrawables: List<PdfDrawable> = emptyList(),
        @ColorInt
        val formRequiredFieldBorderColor: Int? = null,
    ) {
        init {
            requireNotNull(reuseBitmap ?: bitmapSize) {
                "Either reuseBitmap or bitmapSize must be provided."
            }
        }

        /**
         * Options are derived with the target bitmap's width and height, then overlaid with this
         * request's fields, with the redaction preview flag becoming drawRedactAsRedacted.
         */
        internal fun toRenderOptions(bitmap: Bitmap): InternalPageRenderConfig {
            return InternalPageRenderConfig.fromUserConfiguration(
                renderingHelper,
                pageIndex,
                Size(bitmap.width, bitmap.height),
                configuration
            ).copy(
                priority = priority,
                formRequiredFieldBorderColor = formRequiredFieldBorderColor,
                documentEditor = documentEditor,
                excludedAnnotationTypes = excludedAnnotationTypes,
                reuseBitmap = bitmap,
                pdfDrawables = pdfDrawables,
                drawRedactAsRedacted = isRedactionPreviewEnabled,
            )
        }
    }
}

package com.pspdfkit.internal.views.page.subview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.datastructures.InternalSize
import com.pspdfkit.internal.rendering.PageRenderer
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.DeviceUtils
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.RxJavaUtils
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.PageView
import com.pspdfkit.utils.PdfLog
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subscribers.DisposableSubscriber
import java.util.concurrent.Callable

/**
 * Displays a low resolution image of the page in a [PageView].
 *
 * It is used internally as subview inside a page view.
 *
 * @see PageView
 */
internal class LowResSubview(pageView: PageView, configuration: PdfConfiguration) : PageView.Subview(pageView) {

    /**
     * Maximum number of pixels of the low res image. Unless it is fixed in the configuration,
     * it depends on the device.
     */
    private val maximumRenderPixelCount: Int =
        configuration.fixedLowResRenderPixelCount
          ?: DeviceUtils.getOptimalLowResRenderPixelCount(pageView.context.applicationContext)

    /**
     * Color used to fill the page view when no low-res bitmap is available.
     */
    private val backgroundColor: Int =
        DrawingUtils.transformColor(configuration.backgroundColor, configuration.isToGrayscale, configuration.isInvertColors)

    /**
     * Low res image is drawn with this paint. It uses [Paint.FILTER_BITMAP_FLAG] flag to smooth low res bitmap
     */
    private val lowResBitmapPaint: Paint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Low resolution representation of page view content.  */
    private var lowResBitmap: ManagedBitmap? = null

    /** Reference to the old bitmap that is shown until the new one is created in background.  */
    private var bitmapToBeReplaced: ManagedBitmap? = null

    /**
     * Becomes `true` after the initial image is rendered. The page view is notified only for this first image.
     */
    private var isInitialImageRendered = false

    /** [Rect] that is reused during drawing as destination of the low-res bitmap.  */
    private val reusedPageSize = Rect()

    /** Underlying render task disposable.  */
    private var lowResRenderDisposable: Disposable? = null

    /** Decides if the low-res bitmap may be drawn.  */
    private var isPageReadyForDisplay = false

    /**
     * Returns true only when a bitmap was drawn. Otherwise the view is filled with the background
     * color and false is returned. No bitmap is drawn until onPageReadyForDisplay() has been
     * called.
     */
    override fun draw(canvas: Canvas): Boolean {
        check(state != null) { "Trying to draw the LowResSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled." }

        var bitmapToBeDrawn: Bitmap? = null
        // Render callbacks swap these fields on background threads, so the bitmap is picked under
        // the same lock that render() and recycle() use.
        synchronized(this) {
            if (isPageReadyForDisplay) {
                bitmapToBeDrawn = when {
                    // While a new render is pending, the previous bitmap stays visible so the page
                    // does not flash to the background color.
                    bitmapToBeReplaced != null -> {
                        bitmapToBeReplaced!!.bitmap
                    }
                    lowResBitmap != null && lowResBitmap!!.bitmap.height > 0 -> {
                        lowResBitmap!!.bitmap
                    }
                    else -> {
                        null
                    }
                }
            }
        }
        return if (bitmapToBeDrawn != null) {
            // The bitmap is stretched to the whole view, and the filtering paint smooths the
            // upscaling.
            reusedPageSize[0, 0, pageView.width] = pageView.height
            canvas.drawBitmap(bitmapToBeDrawn!!, null, reusedPageSize, lowResBitmapPaint)
            true
        } else {
            // If bitmap is not available simply fill the view with the background color.
            canvas.drawColor(backgroundColor)
            false
        }
    }

    /**
     * @return true if low-res image was already rendered.
     */
    fun hasRendered(): Boolean {
        return lowResBitmap != null
    }

    private fun isRendering(): Boolean {
        return lowResRenderDisposable != null
    }

    /**
     * @return true if the low-res image still needs to be rendered.
     */
    fun needsRendering(): Boolean {
        // False while a render job exists, even if it has not produced a bitmap yet.
        return !hasRendered() && !isRendering()
    }

    /**
     * Notification that page is ready to be drawn to screen.
     */
    fun onPageReadyForDisplay() {
        // draw() ignores bitmaps until this flag is set, so the view is invalidated to show any
        // bitmap that is already available.
        isPageReadyForDisplay = true
        postInvalidateOnAnimation(null)
    }

    override fun updateView() {
    }

    override fun recycle() {
        // Locked so a result arriving from a background thread cannot store a bitmap between the
        // resets below.
        synchronized(this) {
            super.recycle()
            // Reset so the page view is notified again for the first image after the next bind.
            isInitialImageRendered = false
            isPageReadyForDisplay = false
            lowResRenderDisposable = RxJavaUtils.safelyDispose(lowResRenderDisposable)
            lowResBitmap?.recycleIfOwned()
            lowResBitmap = null
            bitmapToBeReplaced?.recycleIfOwned()
            bitmapToBeReplaced = null
        }
    }

    /**
     * Renders the low-res image for this page.
     */
    fun render() {
        // Nothing can be rendered while the subview is not bound to a page.
        val state = state ?: return

        // Dispose any previous job that is still active.
        lowResRenderDisposable = RxJavaUtils.safelyDispose(lowResRenderDisposable)

        // Calculate the target low-res bitmap size.
        val targetSize = LowResSubviewHelpers.calculateLowResBitmapSize(
          InternalSize(state.unscaledPageLayoutSize.width.toInt(), state.unscaledPageLayoutSize.height.toInt()),
          maximumRenderPixelCount
        )

        // Do not override existing bitmap if size is invalid.
        if (targetSize.width <= 0 || targetSize.height <= 0) {
            // Returning here keeps the currently shown bitmap.
            PdfLog.e("PSPDF.LowResSubview", "Failed to render low-res page image: 0 size bitmap is not possible.")
            return
        }

        synchronized(this) {
            // Keep the old bitmap until the new one is rendered.
            bitmapToBeReplaced = lowResBitmap ?: bitmapToBeReplaced
            lowResBitmap = null
        }

        // Visible pages are rendered with a higher priority.
        val visibleRect = Rect()
        val isPageVisible = pageView.getGlobalVisibleRect(visibleRect)
        // The same priority values are set again on the render options.
        val priority = if (isPageVisible) 15 else 5

        // A cache hit emits the cached image first, and a miss renders the full page.
        lowResRenderDisposable = Single.fromCallable<InternalPageRenderConfig> { getFullPageRenderOptions(state, targetSize, isPageVisible).call() }
          .subscribeOn(Modules.getThreading().getBackgroundScheduler(priority))
          .flatMapPublisher { renderOptions: InternalPageRenderConfig -> // Use the cached bitmap if present, otherwise render the full page.
              getBitmapFromLowResCache(renderOptions)
                .flatMapPublisher { bitmap: Bitmap -> renderCachedBitmap(renderOptions, bitmap) }
                .switchIfEmpty(renderFullPage(renderOptions).toFlowable())
          }
          .subscribeWith(object : DisposableSubscriber<RenderedBitmapResult>() {
            override fun onNext(renderingResult: RenderedBitmapResult) {
                synchronized(this@LowResSubview) {
                    // onNext can run twice for one render, first with the copied cached image and
                    // then with the full render. Each result replaces the shown bitmap and is
                    // stored in the cache.
                    lowResBitmap = renderingResult.bitmap
                    Modules.getBitmapCache().lowResBitmapCache.putBitmap(renderingResult.renderOptions, renderingResult.bitmap)

                    // Recycle the old bitmap.
                    bitmapToBeReplaced?.recycleIfOwned()
                    bitmapToBeReplaced = null
                    if (!isInitialImageRendered) {
                        // Notify the page view once the first image is rendered.
                        isInitialImageRendered = true
                        // The runnable runs right after invalidate, in the same animation frame.
                        postInvalidateOnAnimation(Runnable { pageView.onSubviewRendered(PageView.RenderType.LowRes) })
                    } else {
                        // No notification for subsequent bitmap renders.
                        postInvalidateOnAnimation(null)
                    }
                }
            }

            override fun onComplete() = Unit

            // Errors are only logged, and the placeholder bitmap stays visible.
            override fun onError(throwable: Throwable) {
                PdfLog.e("PSPDF.LowResSubview", "Failed to render low-res page image: ${throwable.message}")
            }
        })
    }

    /**
     * Invalidates the view in an animation frame, and runs optional runnable after that.
     */
    private fun postInvalidateOnAnimation(runnable: Runnable?) {
        pageView.postOnAnimation {
            pageView.invalidate()
            runnable?.run()
        }
    }

    /**
     * This page render options will render the full page instead of a specific rectangle.
     */
    private fun getFullPageRenderOptions(
        state: PageLayout.State,
        bitmapSize: InternalSize,
        isPageVisible: Boolean
    ): Callable<InternalPageRenderConfig> = Callable {
        // Taken from the pool on the background scheduler with the exact target size. A cached
        // image of any size is copied into it.
        val reuseBitmap = Modules.getBitmapPool().getBitmap(bitmapSize.width, bitmapSize.height)
        val priority = if (isPageVisible) 15 else 5
        InternalPageRenderConfig.fromUserConfiguration(
          state.document,
          state.pageIndex,
          Size(bitmapSize.width, bitmapSize.height),
          state.pageRenderConfiguration
        )
          .copy(
            reuseBitmap = reuseBitmap,
            priority = priority,
            rendererExcludedAnnotations = state.rendererExcludedAnnotations,
            rendererExcludedAnnotationTypes = state.rendererExcludedAnnotationTypes,
            redactionPreviewEnabled = state.isRedactionPreviewEnabled,
            renderText = !state.dontRenderText
          )
    }

    private fun getBitmapFromLowResCache(renderOptions: InternalPageRenderConfig): Maybe<Bitmap> {
        // A null result from the cache makes the Maybe complete empty, and switchIfEmpty in
        // render() then falls back to the full render.
        return Maybe.fromCallable { Modules.getBitmapCache().lowResBitmapCache.getBitmap(renderOptions) }
    }

    private fun renderFullPage(renderOptions: InternalPageRenderConfig): Single<RenderedBitmapResult> = PageRenderer.renderFullPage(renderOptions)
      .flatMap { bitmap: Bitmap -> Single.just(RenderedBitmapResult(ManagedBitmap(bitmap), renderOptions)) }

    private fun renderCachedBitmap(renderOptions: InternalPageRenderConfig, bitmap: Bitmap): Flowable<RenderedBitmapResult> {
        val renderSingle = Single.fromCallable<RenderedBitmapResult> {
            val reusedManagedBitmap = ManagedBitmap(renderOptions.reuseBitmap, renderOptions.bitmapSize)
            val reusableBitmap = reusedManagedBitmap.bitmap
            // Holds the bitmap's monitor while drawing, so code synchronizing on the same bitmap
            // never sees a partly drawn image.
            synchronized(reusableBitmap) {
                // Draw the bitmap retrieved from the LRU cache to the bitmap we are re-using from the pool.
                Canvas(reusableBitmap).drawBitmap(
                  bitmap,
                  null,
                  Rect(0, 0, reusableBitmap.width, reusableBitmap.height),
                  null
                )
            }
            RenderedBitmapResult(reusedManagedBitmap, renderOptions)
        }
          .toFlowable()
        // Example: a cached 400x300 image for a 600x450 target is stretched and shown at once. The
        // full render then follows as a second result.
        return if (bitmap.width != renderOptions.bitmapSize.width || bitmap.height != renderOptions.bitmapSize.height) {
            // The cached bitmap has a different size, so the full page is rendered afterwards.
            renderSingle.concatWith(renderFullPage(renderOptions))
        } else {
            renderSingle
        }
    }

    internal class RenderedBitmapResult(val bitmap: ManagedBitmap, val renderOptions: InternalPageRenderConfig)
}

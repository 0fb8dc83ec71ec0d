package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.Rect
import android.util.Size
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.datastructures.InternalSize
import com.pspdfkit.internal.rendering.PageRenderer
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.RegionRenderOptions
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.State
import com.pspdfkit.internal.views.page.pageview.data.RenderConfig
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewportRenderProvider renders only the visible viewport region at full screen resolution.
 * Features:
 * - 1.3x padding to reduce re-renders during panning
 * - 100ms zoom debounce to reduce renders during pinch
 * - Smart threshold-based re-render triggers
 * The [RenderedAnnotations] of each completed render are published to [renderedAnnotations].
 */
internal class ViewportRenderProvider constructor(
    val screenSize: Size,
    var state: State,
    private val pageExcludedAnnotationsLive: (() -> List<Int>?)? = null,
) {
    private val screenWidth: Int = screenSize.width
    private val screenHeight: Int = screenSize.height
    // ===== Configuration =====
    private val config = RenderConfig(1.3f, 0.15f, 100L)
    private val paddingFactor = config.paddingFactor
    private val reRenderThreshold = config.reRenderThreshold
    // ===== Rendered State Tracking =====
    private var renderedZoom: Float = 1.0f
    private val renderedViewportRect: Rect = Rect()
    private val renderedOriginalViewport: Rect = Rect()
    private val renderedViewportRectUnscaled: Rect = Rect()
    // ===== Coroutine Scope =====
    private val renderScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    /**
     * The token is written by the caller and read from render coroutines on Default threads.
     */
    @Volatile
    private var currentCancellationToken: Int = 0
    private val requestDeduplicator = RenderRequestDeduplicator()
    private val cancellationTokenCounter = java.util.concurrent.atomic.AtomicInteger(0)
    // ===== Rendered Annotations Flow =====
    private val _renderedAnnotations = MutableStateFlow<RenderedAnnotations?>(null)
    /** Published state of the latest viewport render. */
    val renderedAnnotations: StateFlow<RenderedAnnotations?> =
        _renderedAnnotations.asStateFlow()
    // ===== Zoom Debounce Flow =====
    private val zoomRenderFlow = MutableSharedFlow<Unit>(
        replay = 0,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    private var capturedViewportForDebounce: Rect = Rect()
    private lateinit var capturedRenderingStateCallback: (RenderPhase, ManagedBitmap?, Float?, Rect?) -> Unit

    companion object {
        private const val LOG_TAG = "Nutri.ViewportRender"
        /**
         * Maximum width or height (in pixels) for a viewport bitmap render region.
         */
        private const val MAX_VIEWPORT_BITMAP_DIMENSION = 5200
    }

    init {
        // Start the zoom debounce collector
        renderScope.launch {
            zoomRenderFlow
                .debounce(config.zoomDebounceMs)
                .collect {
                    // The captured rect is copied because the next zoom event calls set() on the
                    // same instance while this render may still be using it.
                    withContext(Dispatchers.Main) {
                        capturedViewportForDebounce.let { viewport ->
                            renderViewportImmediate(Rect(viewport), capturedRenderingStateCallback)
                        }
                    }
                }
        }
    }

    /**
     * Calculate viewport with padding. Padding is clamped to page boundaries.
     */
    private fun calculateViewportWithPadding(rect: Rect, zoom: Float): Rect {
        val pageWidth = (state.unscaledPageLayoutSize.width * zoom).toFloat()
        val pageHeight = (state.unscaledPageLayoutSize.height * zoom).toFloat()
        val left = rect.left.toFloat()
        val top = rect.top.toFloat()
        val right = rect.right.toFloat()
        val bottom = rect.bottom.toFloat()


        // Add padding (paddingFactor = 1.3 means 15% padding on each side)
        val paddingHorizontal = (right - left) * (paddingFactor - 1.0f) / 2.0f
        val paddingVertical = (bottom - top) * (paddingFactor - 1.0f) / 2.0f

        // Padding is clipped to the page at this zoom, so near an edge the padded rect is
        // asymmetric and never extends beyond the page.
        val paddedLeft = max(0f, left - paddingHorizontal)
        val paddedTop = max(0f, top - paddingVertical)
        val paddedRight = min(pageWidth, right + paddingHorizontal)
        val paddedBottom = min(pageHeight, bottom + paddingVertical)

        return Rect(paddedLeft.toInt(), paddedTop.toInt(), paddedRight.toInt(), paddedBottom.toInt())
    }

    // ===== Rendering =====
    private fun getRegionRenderOptions(viewportRect: Rect, bitmapSize: InternalSize, async: Boolean): InternalPageRenderConfig {
        // Page dimensions at the zoom recorded for this render
        val zoom = renderedZoom
        val unscaledPageDimensions = Size(
            (state.unscaledPageLayoutSize.width.toFloat() * zoom).toInt(),
            (state.unscaledPageLayoutSize.height.toFloat() * zoom).toInt(),
        )

        // The scale maps page pixels into bitmap pixels. For example, a 6000x3000 padded region
        // capped to a 5200x2600 bitmap gives a scale of about 0.867.
        val scale = min(
            bitmapSize.width.toFloat() / viewportRect.width().toFloat(),
            bitmapSize.height.toFloat() / viewportRect.height().toFloat(),
        )

        // Scale the page dimensions to map region to the bitmap's actual space
        val scaledWidth = (unscaledPageDimensions.width * scale).toInt()
        val scaledHeight = (unscaledPageDimensions.height * scale).toInt()
        val scaledRegionUnscaledSize = Size(scaledWidth, scaledHeight)
        // The negative offset shifts the scaled page so the region's top-left lands at bitmap
        // (0,0). With left=1000 and scale 0.5, x becomes -500.
        val scaledRegionTopLeft = Point(
            (-viewportRect.left * scale).toInt(),
            (-viewportRect.top * scale).toInt(),
        )

        val regionRenderOptions = RegionRenderOptions(scaledRegionTopLeft, scaledRegionUnscaledSize)
        val result: Bitmap = SharedModules.INSTANCE.bitmapPool.getBitmap(bitmapSize.width, bitmapSize.height)
        return InternalPageRenderConfig.fromUserConfiguration(
            state.document.renderingHelper,
            state.pageIndex,
            Size(bitmapSize.width, bitmapSize.height),
            state.pageRenderConfiguration,
        ).copy(
            reuseBitmap = result,
            regionRenderOptions = regionRenderOptions,
            pageExcludedAnnotations = pageExcludedAnnotationsNow(),
            rendererExcludedTypes = state.rendererExcludedTypes,
            isRedactionPreviewEnabled = state.isRedactionPreviewEnabled,
            renderAnnotationsLayer = !state.dontRenderText,
            priority = if (async && zoom > 1.0f) 15 else 3,
        )
    }

    private suspend fun renderRegion(config: InternalPageRenderConfig): Bitmap {
        return PageRenderer.renderPageRegion(config)
    }

    private suspend fun notifyRenderFailed(token: Int, renderingStateCallback: (RenderPhase, ManagedBitmap?, Float?, Rect?) -> Unit) {
        withContext(Dispatchers.Main) {
            if (token == currentCancellationToken && viewportBitmap == null) {
                // Forget the failed viewport so the next request renders again.
                renderedOriginalViewport.setEmpty()
                renderingStateCallback(RenderPhase.NOT_RENDERED, null, null, null)
            }
        }
    }

    // ===== Viewport Bitmap State =====
    private var viewportBitmap: ManagedBitmap? = null
    private var bitmapToBeReplaced: ManagedBitmap? = null
    private fun renderViewportImmediate(viewportRect: Rect, renderingStateCallback: (RenderPhase, ManagedBitmap?, Float?, Rect?) -> Unit) {
        val zoom = state.zoom
        val pageIndex = state.pageIndex
        // An empty viewport returns without invoking the callback at all.
        if (viewportRect.isEmpty) {
            PdfLog.w(LOG_TAG, "Empty viewport, skipping render")
            return
        }
        // Apply padding to the viewport for more efficient rendering
        val paddedViewport = calculateViewportWithPadding(viewportRect, zoom)
        val bitmapSize = calculateScreenBasedBitmapSize(paddedViewport, zoom)
        // This returns before prepareBitmapReplacement, so the current bitmap stays untouched when
        // nothing can be rendered.
        if (!isValidBitmapSize(bitmapSize)) {
            renderingStateCallback(RenderPhase.NOT_RENDERED, null, null, null)
            return
        }
        PdfLog.d(
            LOG_TAG,
            "Rendering viewport region for page $pageIndex at zoom=$zoom " +
                "(bitmap ${bitmapSize.width}x${bitmapSize.height}, region $paddedViewport)",
        )
        // Each render takes a fresh token. Older jobs still running compare against
        // currentCancellationToken and drop out, both before rendering and before publishing
        // annotations.
        val token = cancellationTokenCounter.incrementAndGet()
        currentCancellationToken = token
        // The current bitmap moves to bitmapToBeReplaced and is recycled only once the new render
        // succeeds, so something stays drawable meanwhile. If no bitmap is current, an older
        // pending one is kept rather than lost, so repeated cancelled renders never orphan it.
        prepareBitmapReplacement()
        // Clear published annotations before the new render starts.
        _renderedAnnotations.value = null
        // Update tracking for the new render
        renderedZoom = zoom
        renderedViewportRect.set(paddedViewport)
        renderedOriginalViewport.set(viewportRect)
        // These are page coordinates at zoom 1. For example, a padded left of 1300 at zoom 2
        // becomes 650.
        renderedViewportRectUnscaled.set(
            (paddedViewport.left / zoom).toInt(),
            (paddedViewport.top / zoom).toInt(),
            (paddedViewport.right / zoom).toInt(),
            (paddedViewport.bottom / zoom).toInt(),
        )
        // Deduplicate renders for the same page. Older renders detect the
        // cancellation token change and cancel themselves.
        val renderJob: Job = renderScope.launch {
            try {
                val regionRenderOptions = getRegionRenderOptions(paddedViewport, bitmapSize, state.isPageVisible)
                // Double-check we're still the current request; otherwise release the bitmap
                if (!isActive || token != currentCancellationToken) {
                    regionRenderOptions.reuseBitmap?.recycle()
                    throw CancellationException("Newer render started")
                }
                // Render the region while a full page render is marked as started
                val renderedBitmap = state.document.renderingHelper
                    .markFullPageRenderStarted(state.isPageVisible)
                    .let { lease ->
                        try {
                            renderRegion(regionRenderOptions)
                        } finally {
                            lease.release()
                        }
                    }
                val managedBitmap = ManagedBitmap(renderedBitmap)
                synchronized(this@ViewportRenderProvider) {
                    // A superseded render releases its bitmap instead of publishing it.
                    if (!isActive || token != currentCancellationToken) {
                        renderedBitmap.recycle()
                        throw CancellationException("Newer render started")
                    }
                    viewportBitmap = managedBitmap
                    // Update tracking state
                    renderedZoom = zoom
                    renderedViewportRect.set(paddedViewport)
                    renderedOriginalViewport.set(viewportRect)
                    val unscaledViewport = Rect(
                        (paddedViewport.left / zoom).toInt(),
                        (paddedViewport.top / zoom).toInt(),
                        (paddedViewport.right / zoom).toInt(),
                        (paddedViewport.bottom / zoom).toInt(),
                    )
                    renderedViewportRectUnscaled.set(unscaledViewport)
                    // Clean up the old bitmap.
                    bitmapToBeReplaced?.recycleIfOwned()
                    bitmapToBeReplaced = null
                }
                PdfLog.d(LOG_TAG, "Rendered viewport region for page $pageIndex at zoom=$zoom")
                // Notify callback on main thread
                withContext(Dispatchers.Main) {
                    renderingStateCallback(RenderPhase.RENDERED, managedBitmap, zoom, paddedViewport)
                }
                // Capture the annotations drawn into this render.
                val composite = RenderedAnnotations.capture(state.document, regionRenderOptions)
                ensureActive()
                // Only publish if this is still the newest render.
                if (token == currentCancellationToken) {
                    _renderedAnnotations.value = composite
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: OutOfMemoryError) {
                PdfLog.e(LOG_TAG, "Out of memory rendering viewport region for page $pageIndex", e)
                notifyRenderFailed(token, renderingStateCallback)
            } catch (e: Exception) {
                PdfLog.e(LOG_TAG, "Failed to render viewport region for page $pageIndex", e)
                notifyRenderFailed(token, renderingStateCallback)
            }
        }
        // Jobs are grouped by page index.
        requestDeduplicator.scheduleRender(pageIndex, renderJob)
    }

    /**
     * During zooming, we debounce renders to avoid re-rendering on every zoom change.
     */
    private fun renderWithZoomDebounce(renderingStateCallback: (RenderPhase, ManagedBitmap?, Float?, Rect?) -> Unit) {
        // The visible rect and callback are stored before emitting, because the debounced
        // collector reads both. It uses whatever was stored last, so only the final state of a
        // pinch is rendered.
        capturedViewportForDebounce.set(state.localVisibleRect)
        capturedRenderingStateCallback = renderingStateCallback
        zoomRenderFlow.tryEmit(Unit)
    }

    // ===== Smart Re-Render Logic =====
    /**
     * Determine if we should re-render based on viewport changes.
     */
    private fun shouldReRenderForPan(currentViewport: Rect): Boolean {
        // Empty means nothing has been rendered yet, so the first call always renders.
        if (renderedOriginalViewport.isEmpty) {
            return true
        }
        // Transform the rendered viewport to the current zoom level
        val scaleFactor = state.zoom / renderedZoom
        val scaledRenderedViewport = renderedOriginalViewport.let {
            Rect(
                (it.left * scaleFactor).toInt(),
                (it.top * scaleFactor).toInt(),
                (it.right * scaleFactor).toInt(),
                (it.bottom * scaleFactor).toInt(),
            )
        }
        // Calculate delta from the rendered viewport
        val deltaLeft = abs(currentViewport.left - scaledRenderedViewport.left)
        val deltaTop = abs(currentViewport.top - scaledRenderedViewport.top)
        val deltaRight = abs(currentViewport.right - scaledRenderedViewport.right)
        val deltaBottom = abs(currentViewport.bottom - scaledRenderedViewport.bottom)
        // Re-render when viewport exceeds threshold into the padding
        val horizontalThreshold = (currentViewport.width() * reRenderThreshold).toInt()
        val verticalThreshold = (currentViewport.height() * reRenderThreshold).toInt()
        return deltaLeft > horizontalThreshold || deltaTop > verticalThreshold ||
            deltaRight > horizontalThreshold || deltaBottom > verticalThreshold
    }

    // ===== Public API =====
    /**
     * Render viewport with smart re-render detection and zoom debouncing.
     * @param viewportRect The current visible viewport rectangle
     * @param force Force re-render regardless of threshold checks
     * @param renderingStateCallback The rendering state callback
     */
    fun renderViewport(viewportRect: Rect, force: Boolean, renderingStateCallback: (RenderPhase, ManagedBitmap?, Float?, Rect?) -> Unit) {
        val zoom = state.zoom
        // Check if zoom has changed (requires debouncing)
        if (abs(zoom - renderedZoom) > 0.01f) {
            // Zoom changed - debounce this render request
            renderWithZoomDebounce(renderingStateCallback)
            return
        }
        // Check if pan exceeds threshold
        val shouldRender = force || shouldReRenderForPan(viewportRect)
        if (!shouldRender) {
            // Viewport within threshold - no need to re-render
            return
        }
        renderViewportImmediate(viewportRect, renderingStateCallback)
    }

    /**
     * This cancels pending jobs before recycling, so no running render is left holding a bitmap
     * about to be recycled.
     */
    fun cleanup() {
        requestDeduplicator.cancelAll()
        viewportBitmap?.recycleIfOwned()
        bitmapToBeReplaced?.recycleIfOwned()
        viewportBitmap = null
        bitmapToBeReplaced = null
        _renderedAnnotations.value = null
    }

    // ===== Shared Bitmap Tracking API =====
    /**
     * Whether the rendered bitmap draws any annotation of [types]. False when nothing is published.
     */
    fun bitmapDrawsAnyOf(types: List<Int>): Boolean = _renderedAnnotations.value?.drawsAnyOf(types) == true

    private fun isValidBitmapSize(inputSize: InternalSize): Boolean {
        if (inputSize.width <= 0 || inputSize.height <= 0) {
            PdfLog.w(
                LOG_TAG,
                "Skipping viewport render for page ${state.pageIndex}: " +
                    "invalid bitmap size ${inputSize.width}x${inputSize.height}",
            )
            return false
        }
        return true
    }

    /**
     * A live provider takes precedence. If it is absent or returns null, the state's list is used.
     */
    private fun pageExcludedAnnotationsNow(): List<Int> =
        pageExcludedAnnotationsLive?.invoke() ?: state.pageExcludedAnnotations

    private fun prepareBitmapReplacement() {
        // The swap of both fields happens under the lock so it appears as one step to other
        // synchronized callers.
        synchronized(this) {
            this.bitmapToBeReplaced = viewportBitmap ?: bitmapToBeReplaced
            this.viewportBitmap = null
        }
    }

    /**
     * Calculate appropriate bitmap size for the viewport.
     * Keeps the aspect ratio and ensures minimum dimensions.
     * Caps both dimensions at [MAX_VIEWPORT_BITMAP_DIMENSION] (5200px).
     */
    internal fun calculateScreenBasedBitmapSize(rect: Rect, zoom: Float): InternalSize {
        var w = rect.width()
        var h = rect.height()
        // Ensure minimum dimensions
        if (w < 1) w = 1
        if (h < 1) h = 1
        // Fast path: Bitmap size is within the limit
        if (w <= MAX_VIEWPORT_BITMAP_DIMENSION &&
            h <= MAX_VIEWPORT_BITMAP_DIMENSION
        ) {
            return InternalSize(w, h)
        }
        // Calculate the scale factor needed to fit within limits
        val sWidth = MAX_VIEWPORT_BITMAP_DIMENSION / w.toFloat()
        val sHeight = MAX_VIEWPORT_BITMAP_DIMENSION / h.toFloat()
        val scale = min(sWidth, sHeight)
        // Apply scale factor and round down
        val newW = (w * scale).toInt()
        val newH = (h * scale).toInt()
        // Edge case safety: ensure we don't return 0 size
        return InternalSize(maxOf(1, newW), maxOf(1, newH))
    }
}

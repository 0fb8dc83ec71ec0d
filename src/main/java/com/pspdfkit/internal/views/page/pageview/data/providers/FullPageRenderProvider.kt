package com.pspdfkit.internal.views.page.pageview.data.providers

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.SystemClock
import android.util.Size
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.core.MemoryNotificationHandler
import com.pspdfkit.internal.datastructures.InternalSize
import com.pspdfkit.internal.rendering.PageRenderer
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.pspdfkit.internal.rendering.scheduler.OomRenderFailedException
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.pspdfkit.internal.views.page.State
import com.pspdfkit.internal.views.page.getFullPageBitmapSize
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.internal.views.page.pageview.data.RenderedBitmapResult
import com.pspdfkit.internal.views.page.pageview.data.RenderingState
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

internal class FullPageRenderProvider(
    val isProgressiveRenderingEnabled: Boolean,
    var state: State,
    private val isPageVisibleLive: (() -> Boolean)? = null,
    // Optional live source for the hidden-annotation list. When set, a render reads the
    // current list from it instead of the value held by `state`.
    private val pageExcludedAnnotationsLive: (() -> List<Int>?)? = null,
) {
    internal var fullPageBitmap: ManagedBitmap? = null

    internal var bitmapToBeReplaced: ManagedBitmap? = null

    private val _renderedAnnotations = MutableStateFlow<RenderedAnnotations?>(null)
    val renderedAnnotations: StateFlow<RenderedAnnotations?> = _renderedAnnotations.asStateFlow()

    /**
     * Computed once from the constructor's state. Later assignments to `state` do not change the
     * render size.
     */
    val reusedSize: InternalSize = state.getFullPageBitmapSize()

    // Consecutive generic (non-OOM) render failures for this page. Backs off after
    // [MAX_GENERIC_RENDER_FAILURES]. Reset on success.
    private var consecutiveGenericFailures = 0

    // Consecutive OOM-aborted renders for this page. A render aborted because the heap could
    // not allocate its canvas is treated as transient memory pressure and retried once the
    // pressure clears; only a run of [MAX_OOM_RENDER_ABORTS] consecutive aborts escalates to a
    // persistent failure. Reset on success.
    private var consecutiveOomAborts = 0

    /**
     * Render the full page.
     *
     * @param state The current rendering state of the page.
     * @param onRenderPhase Callback invoked to report the render phase. When progressive rendering
     *   is disabled, the existing bitmap of [state] is reported as `RENDERING` first; every
     *   intermediate step of the render is reported as `RENDERING` as well.
     * @param skipCache Whether to skip the in-memory bitmap cache lookup when rendering the page.
     */
    suspend fun render(
        state: RenderingState,
        skipCache: Boolean = false,
        onRenderPhase: (RenderPhase, ManagedBitmap?) -> Unit,
    ) {
        // A zero or negative size returns without reporting any render phase.
        if (!isValidBitmapSize(reusedSize)) {
            return
        }
        // Cleared up front so annotation data from the previous bitmap is never matched against
        // the new one.
        _renderedAnnotations.value = null

        // This clears the current bitmap and marks it for replacement once the new render arrives.
        prepareBitmapReplacement()

        // Progressive rendering emits its own intermediate snapshots through onRenderPhase,
        // so the state's bitmap is only published up front for the non-progressive path.
        if (!isProgressiveRenderingEnabled) {
            state.bitmap?.managedBitmap?.let { onRenderPhase(RenderPhase.RENDERING, it) }
        }

        val renderingHelper = this.state.document.renderingHelper
        val isVisibleRender = this.state.isPageVisible
        // Only visible renders are counted here, so prefetch renders gate behind them. Prefetch
        // renders register their own handle inside renderPrefetchGated once the gate opens.
        val renderHandle = if (isVisibleRender) {
            renderingHelper.markFullPageRenderStarted(true)
        } else {
            null
        }
        val renderedBitmapResult = try {
            performRendering(reusedSize, skipCache, isVisibleRender) { step ->
                onRenderPhase(RenderPhase.RENDERING, step)
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch so it never counts as a render
            // failure.
            throw e
        } catch (oom: OomRenderFailedException) {
            // An aborted render under memory pressure is retried when the pressure clears,
            // unless the page has aborted MAX_OOM_RENDER_ABORTS consecutive times.
            consecutiveOomAborts++
            discardReplacedBitmap()
            // With MAX_OOM_RENDER_ABORTS = 2, the first abort reports RENDER_FAILED and the second
            // in a row reports RENDER_FAILED_PERSISTENT.
            if (consecutiveOomAborts >= MAX_OOM_RENDER_ABORTS) {
                PdfLog.w(
                    LOG_TAG,
                    "Render aborted under memory pressure $consecutiveOomAborts times for " +
                        "page ${this.state.pageIndex} — giving up until next invalidation.",
                    oom,
                )
                PdfLog.d(
                    "Viewer.MemTrace",
                    "page=${this.state.pageIndex} → RENDER_FAILED_PERSISTENT (OOM budget spent, no re-arm)",
                )
                if (isVisibleRender) {
                    MemoryNotificationHandler.notifyVisiblePageRenderGaveUp()
                }

                onRenderPhase(RenderPhase.RENDER_FAILED_PERSISTENT, null)
            } else {
                PdfLog.w(
                    LOG_TAG,
                    "Render aborted under memory pressure for page ${this.state.pageIndex} — " +
                        "backing off until pressure clears.",
                    oom,
                )
                PdfLog.d(
                    "Viewer.MemTrace",
                    "page=${this.state.pageIndex} → RENDER_FAILED (backoff, re-arm on pressure clear)",
                )
                onRenderPhase(RenderPhase.RENDER_FAILED, null)
            }
            return
        } catch (e: Exception) {
            consecutiveGenericFailures++
            discardReplacedBitmap()
            when {
                // With MAX_GENERIC_RENDER_FAILURES = 3, the first two failures in a row report
                // NOT_RENDERED and the third reports RENDER_FAILED_PERSISTENT.
                consecutiveGenericFailures >= MAX_GENERIC_RENDER_FAILURES -> {
                    PdfLog.w(
                        LOG_TAG,
                        "Render failed $consecutiveGenericFailures times for page ${this.state.pageIndex} " +
                            "— backing off until next invalidation.",
                        e,
                    )
                    onRenderPhase(RenderPhase.RENDER_FAILED_PERSISTENT, null)
                }

                else -> {
                    PdfLog.w(
                        LOG_TAG,
                        "Render failed for page ${this.state.pageIndex} — emitting NOT_RENDERED to retry.",
                        e,
                    )
                    onRenderPhase(RenderPhase.NOT_RENDERED, null)
                }
            }
            return
        } finally {
            // Released on success, failure and cancellation alike, so the visible-render count
            // cannot stay raised and block prefetch renders.
            renderHandle?.release()
        }

        // Any success clears both failure budgets.
        consecutiveGenericFailures = 0
        consecutiveOomAborts = 0
        // Store new bitmap and relinquish the previously replaced one
        val matchingBitmap = synchronized(this) {
            fullPageBitmap = renderedBitmapResult.bitmap

            SharedModules.INSTANCE.bitmapCache.getFullPageBitmapCache().putBitmap(
                renderedBitmapResult.renderOptions,
                renderedBitmapResult.bitmap,
            )

            // The old bitmap is recycled only after its replacement is stored, inside the same
            // lock used by prepareBitmapReplacement and cleanup.
            bitmapToBeReplaced?.recycleIfOwned()
            bitmapToBeReplaced = null
            fullPageBitmap
        }
        if (matchingBitmap != null) {
            onRenderPhase(RenderPhase.RENDERED, matchingBitmap)
        } else {
            onRenderPhase(RenderPhase.NOT_RENDERED, null)
        }

        // Capture the (possibly) new rendered annotation data we need to draw on selection of the annotation.
        if (matchingBitmap != null
            && renderedBitmapResult.containsAnnotations
        ) {
            _renderedAnnotations.value =
                RenderedAnnotations.capture(this.state.document, renderedBitmapResult.renderOptions)
        }

        // A bitmap that drew annotations currently excluded from rendering must not be
        // persisted to the disk cache.
        val drewHiddenAnnotation = bitmapDrawsAnyOf(pageExcludedAnnotationsNow())
        // Results that came from a cache are not written to disk again.
        if (matchingBitmap != null && !renderedBitmapResult.fromCache && !drewHiddenAnnotation) {
            cacheToDisk(renderedBitmapResult)
        }
    }

    /**
     * Recycle the old page bitmap (if any) that was marked for replacement.
     */
    private fun discardReplacedBitmap() {
        synchronized(this) {
            bitmapToBeReplaced?.recycleIfOwned()
            bitmapToBeReplaced = null
        }
    }

    /**
     * Returns true if the last rendered bitmap draws any of the given annotations.
     */
    fun bitmapDrawsAnyOf(annotations: List<Int>): Boolean {
        val renderedAnnotations = _renderedAnnotations.value
        return renderedAnnotations != null && renderedAnnotations.drawsAnyOf(annotations)
    }

    /**
     * Write the freshly rendered [bitmapResult] to the disk cache on a background dispatcher.
     * The bitmap is pinned for the duration of the write so it can't be recycled underneath it.
     */
    private suspend fun cacheToDisk(bitmapResult: RenderedBitmapResult) {
        val bitmap = bitmapResult.bitmap
        // Pin the bitmap so the disk write can read it even if the provider replaces or recycles
        // it meanwhile.
        bitmap.incrementRefCount()
        try {
            withContext(Dispatchers.IO) {
                com.pspdfkit.internal.views.page.pageview.data.providers.cacheToDisk(bitmapResult, bitmap)
            }
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            PdfLog.w(LOG_TAG, "Failed to write page ${bitmapResult.renderOptions.pageIndex} to the disk cache", t)
        } finally {
            // Pairs with incrementRefCount above and runs on every path, including cancellation
            // and write failure.
            bitmap.recycleIfOwned()
        }
    }

    /**
     * Perform the bitmap rendering.
     *
     * @return Rendered bitmap result.
     */
    private suspend fun performRendering(
        size: InternalSize,
        bypassCache: Boolean,
        isPageVisible: Boolean,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult {
        val renderOptions = getFullPageRenderOptions(state, size, isPageVisible)
        val cachedBitmap = if (bypassCache) null else acquireCachedBitmap(renderOptions)
        val pageType = if (isPageVisible) "visible" else "prefetch"
        return if (cachedBitmap == null) {
            renderFullPage(renderOptions, !isPageVisible, bypassCache, onStep)
        } else {
            PdfLog.d(LOG_TAG, "Using cached bitmap for page ${state.pageIndex} ($pageType)")
            try {
                renderFromCachedBitmap(renderOptions, cachedBitmap)
            } finally {
                // The lease is closed whether or not the copy succeeded.
                cachedBitmap.close()
            }
        }
    }

    /**
     * Builds the render result from [cachedBitmap] on a background dispatcher instead of rendering the page.
     */
    private suspend fun renderFromCachedBitmap(
        renderOptions: InternalPageRenderConfig,
        cachedBitmap: BitmapLease,
    ): RenderedBitmapResult =
        withContext(Dispatchers.IO) {
            val targetBitmap = renderOptions.reuseBitmap
                ?: SharedModules.INSTANCE.bitmapPool.getBitmap(
                    renderOptions.bitmapSize.width,
                    renderOptions.bitmapSize.height,
                )
            // The cached pixels are copied into our own bitmap, so the lease can be closed and the
            // result does not depend on the cache's bitmap.
            Canvas(targetBitmap).drawBitmap(cachedBitmap.bitmap, 0f, 0f, null)
            RenderedBitmapResult(
                ManagedBitmap(targetBitmap),
                renderOptions,
                fromCache = true,
            )
        }

    /**
     * Full-page bitmap rendering. Returns the renderer's cached rendering if there is one,
     * otherwise gates prefetch renders behind visible-page renders and renders visible pages directly.
     */
    private suspend fun renderFullPage(
        renderOptions: InternalPageRenderConfig,
        isAdjacentPage: Boolean,
        bypassCache: Boolean,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult {
        val cachedFullPageBitmap = PageRenderer.getFullPageRenderingFromCache(renderOptions)
        if (cachedFullPageBitmap != null) {
            // When the renderer's cached bitmap is not the reuse bitmap, the reuse bitmap goes
            // unused and is returned to the pool. When they are the same object, it now backs the
            // result and must not be pooled.
            if (cachedFullPageBitmap !== renderOptions.reuseBitmap) {
                renderOptions.reuseBitmap?.let { SharedModules.INSTANCE.bitmapPool.putBitmap(it) }
            }
            return RenderedBitmapResult(
                ManagedBitmap(cachedFullPageBitmap),
                renderOptions,
                fromCache = true,
            )
        }
        if (isAdjacentPage) {
            return renderPrefetchGated(renderOptions, bypassCache, onStep)
        }
        logRenderStart(true, bypassCache)
        return renderFullPageUncached(renderOptions, onStep)
    }

    /**
     * Progressively render the full page through [PageRenderer.renderProgressively], drawing
     * into the [reuse][InternalPageRenderConfig.reuseBitmap] bitmap if the caller supplied one
     * or a pooled one otherwise. After every rendering step the managed bitmap is passed to [onStep].
     * The bitmap is recycled if rendering throws.
     */
    private suspend fun renderFullPageProgressive(
        renderOptions: InternalPageRenderConfig,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult {
        val bitmap = renderOptions.reuseBitmap
            ?: SharedModules.INSTANCE.bitmapPool.getBitmap(
                renderOptions.bitmapSize.width,
                renderOptions.bitmapSize.height,
            )
        val displayBitmap = ManagedBitmap(bitmap)
        try {
            val progressiveRenderOptions = renderOptions.copy(reuseBitmap = bitmap)
            PageRenderer.renderProgressively(progressiveRenderOptions) { renderedBitmap: Bitmap ->
                // Rewriting a pixel marks the bitmap as modified so consumers pick up the new content.
                renderedBitmap.setPixel(0, 0, renderedBitmap.getPixel(0, 0))
                onStep?.invoke(displayBitmap)
            }

            return RenderedBitmapResult(
                bitmap = displayBitmap,
                renderOptions = renderOptions,
                containsAnnotations = false,
            )
        } catch (e: Throwable) {
            displayBitmap.recycleIfOwned()
            throw e
        }
    }

    /**
     * Render the full page bitmap without looking at the caches. Uses progressive rendering when it is
     * enabled and supported, falling back to a standard render if the progressive render fails.
     */
    internal suspend fun renderFullPageUncached(
        renderOptions: InternalPageRenderConfig,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult {
        // The non-progressive path ignores onStep, so no intermediate phases are reported.
        if (!PageRenderer.supportsProgressiveRendering(renderOptions) || !isProgressiveRenderingEnabled) {
            val fullPageBitmap = PageRenderer.renderFullPage(renderOptions)
            return RenderedBitmapResult(
                bitmap = ManagedBitmap(fullPageBitmap),
                renderOptions = renderOptions,
            )
        }
        return try {
            renderFullPageProgressive(renderOptions, onStep)
        } catch (e: CancellationException) {
            throw e
        } catch (e: OomRenderFailedException) {
            // An OOM abort is rethrown rather than falling back to a standard render. This way
            // render() counts it against MAX_OOM_RENDER_ABORTS instead of as a generic failure.
            throw e
        } catch (e: Exception) {
            PdfLog.w(
                LOG_TAG,
                "Progressive render failed, falling back to standard render",
                e,
            )
            // The failed progressive render recycled its reuse bitmap, so the fallback passes none.
            val fullPageBitmap = PageRenderer.renderFullPage(renderOptions.copy(reuseBitmap = null))
            RenderedBitmapResult(
                bitmap = ManagedBitmap(fullPageBitmap),
                renderOptions = renderOptions,
            )
        }
    }

    /**
     * The prefetch render branch of [renderFullPage].
     *
     * Waits until no visible-page render is in flight, then renders. If the page became visible
     * meanwhile it renders directly; otherwise the render yields to visible-page renders. A render
     * that yielded (cancelled while this coroutine is still active) is retried without the reuse bitmap.
     */
    private suspend fun renderPrefetchGated(
        renderOptions: InternalPageRenderConfig,
        bypassCache: Boolean,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult {
        val renderingHelper = state.document.renderingHelper
        var currentRenderOptions = renderOptions
        while (true) {
            // This snapshot is used only for logging. The actual wait happens in
            // awaitNoVisiblePageRenders.
            val deferredBehind = renderingHelper.visibleFullPageRendersInFlight.value
            if (deferredBehind > 0) {
                PdfLog.d(
                    LOG_TAG,
                    "Prefetch render of page ${state.pageIndex} deferred behind $deferredBehind visible-page render(s).",
                )
            }
            val deferStartedAt = SystemClock.uptimeMillis()
            awaitNoVisiblePageRenders(renderingHelper)
            // Visibility is re-read after the wait, because the page may have scrolled into view
            // while it was deferred.
            val pageVisibleNow = isPageVisibleNow()
            if (pageVisibleNow) {
                PdfLog.d(
                    LOG_TAG,
                    "Prefetch render of page ${state.pageIndex} promoted to visible after " +
                        "${SystemClock.uptimeMillis() - deferStartedAt}ms — rendering ungated.",
                )
            } else if (deferredBehind > 0) {
                PdfLog.d(
                    LOG_TAG,
                    "Prefetch render of page ${state.pageIndex} proceeding after " +
                        "${SystemClock.uptimeMillis() - deferStartedAt}ms deferral.",
                )
            }
            val renderHandle = renderingHelper.markFullPageRenderStarted(pageVisibleNow)
            val renderStartedAt = SystemClock.uptimeMillis()
            logRenderStart(pageVisibleNow, bypassCache)
            try {
                // A promoted page renders directly, without the watcher that would cancel it for
                // other visible renders.
                return if (pageVisibleNow) {
                    renderFullPageUncached(currentRenderOptions, onStep)
                } else {
                    renderYieldingToVisiblePages(currentRenderOptions, onStep)
                }
            } catch (e: CancellationException) {
                // Rethrows if this coroutine itself was cancelled; otherwise the render yielded.
                coroutineContext.ensureActive()
                // The yielded render may have recycled its reuse bitmap on the way out
                // (renderFullPageProgressive recycles it on any throw), so the retry passes none
                // and a fresh bitmap is taken from the pool.
                currentRenderOptions = currentRenderOptions.copy(reuseBitmap = null)
                PdfLog.d(
                    LOG_TAG,
                    "Prefetch render of page ${state.pageIndex} yielded to a visible-page render after " +
                        "${SystemClock.uptimeMillis() - renderStartedAt}ms — retrying at idle.",
                )
            } finally {
                renderHandle.release()
            }
        }
    }

    /**
     * Suspend until no visible-page full-page render is in flight, or until this page becomes visible.
     *
     * After the count drops to zero, the gate only reopens if no new visible-page render starts within
     * [PREFETCH_GATE_REOPEN_DEBOUNCE_MS]; otherwise it waits for the count to drop again.
     */
    private suspend fun awaitNoVisiblePageRenders(renderingHelper: PageRenderingHelper) {
        val rendersInFlight = renderingHelper.visibleFullPageRendersInFlight
        // First wait for the count to reach zero, or for the page itself to become visible.
        rendersInFlight.first { inFlight -> inFlight == 0 || isPageVisibleNow() }
        while (true) {
            if (isPageVisibleNow()) return
            // Debounce: the gate reopens only if the count stays at zero for 250 ms. For example,
            // if the count drops to 0 and a visible render starts 100 ms later, the loop waits for
            // it to drop again. If nothing starts within 250 ms, the timeout returns null and the
            // prefetch proceeds.
            val visibleRenderArrived = withTimeoutOrNull(PREFETCH_GATE_REOPEN_DEBOUNCE_MS) {
                rendersInFlight.first { inFlight -> inFlight > 0 }
            }
            if (visibleRenderArrived == null) return
            rendersInFlight.first { inFlight -> inFlight == 0 || isPageVisibleNow() }
        }
    }

    /**
     * Renders the page while watching for visible-page renders; the render is cancelled as soon as
     * one starts.
     */
    private suspend fun renderYieldingToVisiblePages(
        renderOptions: InternalPageRenderConfig,
        onStep: ((ManagedBitmap) -> Unit)? = null,
    ): RenderedBitmapResult = coroutineScope {
        val renderJob = async { renderFullPageUncached(renderOptions, onStep) }
        val watcher = launch {
            state.document.renderingHelper.visibleFullPageRendersInFlight.first { inFlight -> inFlight > 0 }
            // Cancelling the render makes renderJob.await() throw CancellationException into
            // renderPrefetchGated, which treats it as a yield and retries once visible renders are
            // done.
            renderJob.cancel()
        }
        try {
            renderJob.await()
        } finally {
            // coroutineScope waits for all its children, and the watcher stays suspended until a
            // visible render starts. Without this cancel, the scope would not return after a
            // finished render.
            watcher.cancel()
        }
    }

    /**
     * Reads the current page visibility, preferring the live source over `state.isPageVisible`.
     */
    internal fun isPageVisibleNow(): Boolean = isPageVisibleLive?.invoke() ?: state.isPageVisible

    private fun isValidBitmapSize(size: InternalSize): Boolean {
        // For example, a 0x800 or -1x600 size is rejected and logged.
        if (size.width <= 0 || size.height <= 0) {
            PdfLog.e(
                LOG_TAG,
                "Cannot render full page ${state.pageIndex}: Invalid bitmap size ${size.width}x${size.height}",
            )
            return false
        }
        return true
    }

    private fun logRenderStart(isVisible: Boolean, bypassCache: Boolean) {
        val pageType = if (isVisible) "visible" else "prefetch"
        PdfLog.d(LOG_TAG, "Rendering full page ${state.pageIndex} ($pageType, skipCache=$bypassCache)")
    }

    /**
     * Try to acquire the cached bitmap using the reuse information.
     */
    private fun acquireCachedBitmap(renderOptions: InternalPageRenderConfig): BitmapLease? =
        SharedModules.INSTANCE.bitmapCache.getFullPageBitmapCache().acquireBitmap(renderOptions)
            ?.let { bitmap ->
                if (bitmap.bitmap.width == renderOptions.bitmapSize.width &&
                    bitmap.bitmap.height == renderOptions.bitmapSize.height
                ) {
                    // This is a non-local return from acquireCachedBitmap. A cached bitmap is used
                    // only if both dimensions match exactly.
                    return bitmap
                }

                PdfLog.d(LOG_TAG, "Cached bitmap size mismatch for page ${state.pageIndex}, re-rendering")
                // A mismatched lease is closed so the cache entry is not held.
                bitmap.close()
                null
            }

    private fun getFullPageRenderOptions(
        state: State,
        size: InternalSize,
        isVisible: Boolean,
    ): InternalPageRenderConfig {
        // Every call takes a bitmap from the pool, whether or not a cache hit ends up using it.
        val reuseBitmap = SharedModules.INSTANCE.bitmapPool.getBitmap(size.width, size.height)
        return InternalPageRenderConfig.fromUserConfiguration(
            state.document.renderingHelper,
            state.pageIndex,
            Size(size.width, size.height),
            state.pageRenderConfiguration,
        ).copy(
            reuseBitmap = reuseBitmap,
            // A visible page outranks a prefetched neighbour.
            priority = if (isVisible) 15 else 5,
            pageExcludedAnnotations = pageExcludedAnnotationsNow(),
            rendererExcludedTypes = state.rendererExcludedTypes,
            isRedactionPreviewEnabled = state.isRedactionPreviewEnabled,
            renderAnnotationsLayer = !state.dontRenderText,
        )
    }

    /**
     * Current hidden-annotation set to stamp into a render, preferring the live source over the
     * value held by `state` (see [pageExcludedAnnotationsLive]).
     */
    private fun pageExcludedAnnotationsNow(): List<Int> =
        pageExcludedAnnotationsLive?.invoke() ?: state.pageExcludedAnnotations

    /**
     * Recycle the owned bitmaps (if any) and clear the rendered annotations. Call when the
     * provider is being discarded.
     */
    fun cleanup() {
        // Same lock as the render publish, so cleanup cannot interleave with storing a new bitmap.
        synchronized(this) {
            fullPageBitmap?.recycleIfOwned()
            bitmapToBeReplaced?.recycleIfOwned()

            fullPageBitmap = null
            bitmapToBeReplaced = null

            _renderedAnnotations.value = null
        }
    }

    /**
     * Moves the current full page bitmap aside so it can be recycled once its replacement is rendered.
     */
    internal fun prepareBitmapReplacement() {
        synchronized(this) {
            // When no current bitmap exists, bitmapToBeReplaced is left unchanged.
            fullPageBitmap?.let { bitmap ->
                bitmapToBeReplaced = bitmap
                fullPageBitmap = null
            }
        }
    }

    companion object {
        private const val LOG_TAG = "Viewer.FullPageRender"

        /**
         * How long a prefetch render keeps waiting after the visible-page render count drops to zero,
         * in case another visible-page render starts.
         */
        private const val PREFETCH_GATE_REOPEN_DEBOUNCE_MS = 250L

        // A page whose render fails is retried, but stops retrying after this many
        // consecutive generic failures. Reset on success.
        internal const val MAX_GENERIC_RENDER_FAILURES = 3

        // A page whose render aborts under memory pressure (OomRenderFailedException) is retried
        // when the pressure clears, but only up to this many consecutive times; after that it
        // reports RENDER_FAILED_PERSISTENT. Reset on success.
        internal const val MAX_OOM_RENDER_ABORTS = 2
    }
}

/*
 * Renders one PDF page's full-resolution bitmap in Compose by driving a FullPageRenderProvider and
 * reporting every phase change back through renderEvents, so the caller passes in the next
 * RenderingState. Several effects watch the phase, the page's invalidation key, memory pressure
 * and the excluded annotations, and each one either resets the state with refresh() or starts a
 * render once the phase is NOT_RENDERED and overlay routing has settled. While a render runs,
 * progressive bitmaps are held locally and drawn first. The final bitmap is wrapped in a shared
 * BitmapHandle and drawn from the state. When the page index changes or the view leaves
 * composition, the job is cancelled and the provider is cleaned up.
 */
package com.pspdfkit.internal.views.page.pageview.ui

import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pspdfkit.R
import com.pspdfkit.internal.core.MemoryNotificationHandler
import com.pspdfkit.internal.ui.composables.RetainedBitmapContent
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.internal.views.page.pageview.data.RenderingState
import com.pspdfkit.internal.views.page.pageview.data.providers.FullPageRenderProvider
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only RENDER_FAILED waits this long before its placeholder appears; other failure phases show it
 * at once.
 */
internal const val RENDER_FAILED_PLACEHOLDER_DELAY_MS = 1_000L

/**
 * One default Paint at file level, shared by the progressive and the final draw so no Paint is
 * allocated per frame.
 */
private val lowResPaint = Paint()

@Composable
internal fun FullPageRenderComposable(
    state: RenderingState,
    renderEvents: (RenderingState) -> Unit,
) {
    val scheme = LocalPageViewScheme.current
    // Without a page state in the scheme, nothing is composed at all.
    val pageState = scheme.state ?: return
    val scope = rememberCoroutineScope()
    val pageInvalidationKey = pageState.currentPageBitmapInvalidationKey
    // Keying on the page index discards everything remembered inside (provider, job, progressive
    // bitmap) when the page changes, and the DisposableEffect below runs its cleanup first.
    key(pageState.pageIndex) {
        // The provider is built once per page, so its lambdas read this updated state to see the
        // latest visibility and excluded annotations rather than the values captured at creation.
        val currentPageState by rememberUpdatedState(pageState)
        // Scheme settings and the initial page state are captured here; the provider's state is
        // replaced before each render further down.
        val renderProvider = remember(pageState.pageIndex) {
            FullPageRenderProvider(
                scheme.isProgressiveRenderingEnabled,
                pageState,
                { currentPageState.isPageVisible },
                { currentPageState.pageExcludedAnnotations },
            )
        }
        var renderJob by remember { mutableStateOf<Job?>(null) }
        // Holds an in-flight progressive (low-res) bitmap while rendering, so it can show immediately
        // instead of a blank page. Cleared once rendering finishes.
        var progressiveBitmap by remember { mutableStateOf<Bitmap?>(null) }
        // Bumped on every progressive update; read while drawing so each update redraws the page.
        var progressiveGeneration by remember { mutableLongStateOf(0L) }
        val isUnderMemoryPressure by MemoryNotificationHandler.isUnderCriticalPressure.collectAsState()

        // Re-arm a render that failed under memory pressure once the pressure clears.
        LaunchedEffect(state.state, isUnderMemoryPressure) {
            // Example: in RENDER_FAILED under pressure nothing happens; when pressure drops to
            // false the effect restarts, sees this condition true, and re-arms.
            val pressureReleased = state.state == RenderPhase.RENDER_FAILED && !isUnderMemoryPressure
            if (!pressureReleased) return@LaunchedEffect

            PdfLog.d(
                "Nutri.MemTrace",
                "page=${pageState.pageIndex} RENDER_FAILED re-armed (memory pressure clear)",
            )
            // Cleanup runs before the refreshed state is emitted, the same order the invalidation
            // effect uses.
            renderProvider.cleanup()
            renderEvents(state.refresh())
        }

        // Lags behind the failure phase so a RENDER_FAILED that is re-armed quickly never flashes
        // the placeholder.
        val bitmapFailureShowsPlaceholder = rememberRenderFailurePlaceholderVisible(state.state)

        // Re-render when the page bitmap is invalidated. A failed render is re-armed here too.
        LaunchedEffect(pageInvalidationKey) {
            // A LaunchedEffect also runs on first composition, so a phase that clears on
            // invalidation is refreshed then too, not only on later key changes.
            if (!state.state.clearsOnInvalidation) return@LaunchedEffect
            if (state.state.isRenderFailed) {
                PdfLog.d(
                    "Nutri.MemTrace",
                    "page=${pageState.pageIndex} render-failed backoff cleared by invalidation — re-arming render",
                )
            }
            renderProvider.cleanup()
            renderEvents(state.refresh())
        }

        // Re-render when the rendered bitmap contains annotations that are now excluded from the page.
        val renderedAnnotations by renderProvider.renderedAnnotations.collectAsState()
        // Used only as an effect key; the body reads the excluded annotations from pageState
        // again.
        val excluded = pageState.pageExcludedAnnotations
        LaunchedEffect(state.state, renderedAnnotations, excluded) {
            if (state.state != RenderPhase.RENDERED) return@LaunchedEffect
            // A null result and a false result both skip, so a refresh happens only when the
            // rendered bitmap is known to draw an annotation that is now excluded.
            if (renderedAnnotations?.drawsAnyOf(pageState.pageExcludedAnnotations) != true) return@LaunchedEffect
            renderEvents(state.refresh())
        }

        // Start rendering once the page needs it and overlay routing has settled.
        LaunchedEffect(pageState.pageIndex, state.state, pageInvalidationKey, pageState.isOverlayRoutingSettled) {
            // Phases other than NOT_RENDERED mean a render is running or done; unsettled overlay
            // routing waits for the key to change.
            if (state.state != RenderPhase.NOT_RENDERED || !pageState.isOverlayRoutingSettled) {
                return@LaunchedEffect
            }

            // Cancelling first keeps two renders from reporting into the same state.
            renderJob?.cancel()
            // Compared before the assignment below. Example: the provider last rendered with key 3
            // and the page now has key 4, so the cache is skipped. The assignment then stores key
            // 4 for the next comparison.
            val skipBitmapCache =
                renderProvider.state.currentPageBitmapInvalidationKey != pageInvalidationKey
            renderProvider.state = pageState
            renderJob =
                scope.launch {
                    renderProvider.render(state, skipBitmapCache) { phase, bmp ->
                        if (phase == RenderPhase.RENDERING) {
                            // A progressive (low-res) bitmap arrived: show it immediately while
                            // rendering continues.
                            bmp?.bitmap?.let { progressiveBitmap = it }
                            // Bumped even when no bitmap came with the update, so the page still
                            // redraws.
                            progressiveGeneration++
                            renderEvents(state.copy(state = RenderPhase.RENDERING))
                        } else {
                            // Final state (rendered or failed): drop the progressive bitmap and
                            // replace the previous bitmap with the new one, if any.
                            progressiveBitmap = null
                            // This is the bitmap of the state captured when the render launched,
                            // released before the new handle replaces it.
                            state.bitmap?.release()
                            renderEvents(
                                state.copy(
                                    state = phase,
                                    bitmap = bmp?.let { bitmap -> BitmapHandle.shared(bitmap) },
                                ),
                            )
                        }
                    }
                }
        }

        // Runs when the page index changes or this content leaves composition.
        DisposableEffect(pageState.pageIndex) {
            onDispose {
                renderJob?.cancel()
                progressiveBitmap = null
                renderProvider.cleanup()
            }
        }

        val pageGeometry = scheme.geometry

        // Page bounds in this view's coordinates.
        fun pageRect(): Rect {
            // Example: size 1000x1400 with offset (200,100) gives Rect(-200,-100,800,1300),
            // shifting the page by the scroll offset.
            val (size, offset) = pageGeometry()
            return Rect(
                -offset.x,
                -offset.y,
                size.width - offset.x,
                size.height - offset.y,
            )
        }

        // Local copies let the null checks below smart-cast inside the drawing lambdas.
        val progressBitmap = progressiveBitmap
        val bitmapHandle = state.bitmap
        // A progressive bitmap takes precedence so the page shows content mid-render.
        when {
            progressBitmap != null -> {
                Canvas(Modifier.fillMaxSize().background(Color(scheme.backgroundColor))) {
                    // Reading the counter inside the draw scope registers it, so each increment
                    // redraws even when the same Bitmap object is reused.
                    progressiveGeneration
                    val rect = pageRect()
                    val canvas = drawContext.canvas.nativeCanvas
                    // Saving and restoring in finally leaves the shared canvas unchanged even when
                    // drawing throws.
                    val checkpoint = canvas.save()
                    try {
                        canvas.drawBitmap(progressBitmap, null, rect, lowResPaint)
                    } catch (e: RuntimeException) {
                        // Skip this frame if the bitmap can no longer be drawn.
                    } finally {
                        canvas.restoreToCount(checkpoint)
                    }
                }
            }
            bitmapHandle != null -> {
                // The bitmap is reached through the handle's acquireLeaseOrNull, keyed by the
                // handle id.
                RetainedBitmapContent(
                    bitmapHandle.id,
                    bitmapHandle::acquireLeaseOrNull,
                ) { bitmap ->
                    Canvas(Modifier.fillMaxSize().background(Color(scheme.backgroundColor))) {
                        val rect = pageRect()
                        val canvas = drawContext.canvas.nativeCanvas
                        val checkpoint = canvas.save()
                        try {
                            canvas.drawBitmap(bitmap, null, rect, lowResPaint)
                        } catch (e: RuntimeException) {
                            // Skip this frame if the bitmap can no longer be drawn.
                        } finally {
                            canvas.restoreToCount(checkpoint)
                        }
                    }
                }
            }
            // Failure without a visible placeholder falls through to the blank background below.
            state.state.isRenderFailed && bitmapFailureShowsPlaceholder -> {
                PageRenderFailedPlaceholder(
                    background = scheme.backgroundColor,
                    message =
                        stringResource(
                            when (state.state) {
                                // Only RENDER_FAILED, the memory-pressure case, gets the
                                // out-of-memory message; every other failure phase gets the
                                // generic one.
                                RenderPhase.RENDER_FAILED ->
                                    R.string.pspdf__page_render_failed_out_of_memory
                                else ->
                                    R.string.pspdf__page_render_failed
                            },
                        ),
                )
            }
            else -> {
                Spacer(Modifier.fillMaxSize().background(Color(scheme.backgroundColor)))
            }
        }
    }
}

@Composable
internal fun rememberRenderFailurePlaceholderVisible(phase: RenderPhase): Boolean {
    var visible by remember { mutableStateOf(false) }
    // The effect restarts on each phase change. For RENDER_FAILED it hides, waits
    // RENDER_FAILED_PLACEHOLDER_DELAY_MS, then shows. A phase change during the delay cancels the
    // coroutine, so the placeholder stays hidden.
    LaunchedEffect(phase) {
        if (!phase.isRenderFailed) {
            visible = false
        } else if (phase == RenderPhase.RENDER_FAILED) {
            visible = false
            delay(RENDER_FAILED_PLACEHOLDER_DELAY_MS)
            visible = true
        } else {
            visible = true
        }
    }
    return visible
}

@Composable
private fun PageRenderFailedPlaceholder(
    background: Int,
    message: String,
) {
    val backgroundColor = Color(background)
    // Dark content on light backgrounds, light content on dark ones.
    val contentColor = Color(if (backgroundColor.luminance() > 0.5f) 0x8A000000 else 0xB3FFFFFF)
    Column(
        modifier = Modifier.fillMaxSize().background(backgroundColor).padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No content description, because the message text below carries the meaning.
        Icon(
            painter = painterResource(R.drawable.pspdf__ic_warning),
            contentDescription = null,
            modifier = Modifier.size(32.dp),
            tint = contentColor,
        )
        Spacer(Modifier.height(8.dp))
        Text(
            text = message,
            color = contentColor,
            fontSize = 14.sp,
            textAlign = TextAlign.Center,
        )
    }
}

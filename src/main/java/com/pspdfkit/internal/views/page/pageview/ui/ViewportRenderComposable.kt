package com.pspdfkit.internal.views.page.pageview.ui

import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import com.pspdfkit.internal.ui.composables.RetainedBitmapContent
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle
import com.pspdfkit.internal.views.page.pageview.data.RenderPhase
import com.pspdfkit.internal.views.page.pageview.data.RenderingState
import com.pspdfkit.internal.views.page.pageview.data.providers.ViewportRenderProvider

private val viewportPaint = Paint(Paint.FILTER_BITMAP_FLAG)

/**
 * The visible part of a zoomed page, rendered at the screen's resolution over the full page
 * render: [ViewportRenderProvider] renders it again as the page is panned past its padding or
 * zoomed (debounced), and the rendered part is drawn where it lies on the page.
 */
@Composable
internal fun ViewportRenderComposable(
    state: RenderingState,
    renderEvents: (RenderingState) -> Unit,
) {
    val scheme = LocalPageViewScheme.current
    val pageState = scheme.state ?: return
    val displayMetrics = LocalContext.current.resources.displayMetrics
    key(pageState.pageIndex) {
        val currentState by rememberUpdatedState(state)
        val currentPageState by rememberUpdatedState(pageState)
        val renderProvider = remember(pageState.pageIndex) {
            ViewportRenderProvider(Size(displayMetrics.widthPixels, displayMetrics.heightPixels), pageState) {
                currentPageState.pageExcludedAnnotations
            }
        }
        // The provider renders for the page's current zoom, visible part and exclusions.
        renderProvider.state = pageState
        LaunchedEffect(pageState.zoom, pageState.localVisibleRect, pageState.currentPageBitmapInvalidationKey, pageState.pageExcludedAnnotations) {
            val force = currentState.state != RenderPhase.RENDERED
            renderProvider.renderViewport(Rect(pageState.localVisibleRect), force) { phase, bitmap, zoom, viewport ->
                if (phase == RenderPhase.RENDERED && bitmap != null && zoom != null && viewport != null) {
                    currentState.bitmap?.release()
                    renderEvents(RenderingState(phase, BitmapHandle.shared(bitmap), zoom, viewport))
                }
            }
        }
        DisposableEffect(pageState.pageIndex) {
            onDispose { renderProvider.cleanup() }
        }
        val bitmapHandle = state.bitmap
        val viewport = state.viewportUnscaled
        val renderedZoom = state.zoom
        // A non-local return out of key {} compiles to a call that the JVM refuses: the part is drawn once it is there.
        if (bitmapHandle != null && viewport != null) RetainedBitmapContent(bitmapHandle.id, bitmapHandle::acquireLeaseOrNull) { bitmap ->
            Canvas(Modifier.fillMaxSize()) {
                val (_, offset) = scheme.geometry()
                // The part was rendered at its zoom: it is scaled to the page's zoom now.
                val scale = pageState.zoom / renderedZoom
                val canvas = drawContext.canvas.nativeCanvas
                val checkpoint = canvas.save()
                try {
                    canvas.translate(-offset.x.toFloat(), -offset.y.toFloat())
                    canvas.scale(scale, scale)
                    canvas.drawBitmap(bitmap, null, viewport, viewportPaint)
                } catch (e: RuntimeException) {
                    // Skip this frame if the bitmap can no longer be drawn.
                } finally {
                    canvas.restoreToCount(checkpoint)
                }
            }
        }
    }
}

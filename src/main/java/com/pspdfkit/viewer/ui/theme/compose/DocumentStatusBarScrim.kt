/*
 * Draws a frosted band behind the status bar while a toolbar is visible and the document's first
 * visible page reaches up under that bar. Toolbar flows and the page position feed
 * statusBarMaterialVisibility, whose two flags become animated alphas for the solid strip and the
 * fading gradient below it. A pre-draw listener on the host view redraws the band and rechecks the
 * page position whenever the source view is dirty. Each draw records the source view's pixels into
 * a layer, then grays and blurs them in a second layer. A third, offscreen layer cuts them to the
 * materialMask gradient before the tint is drawn on top.
 */
package com.pspdfkit.viewer.ui.theme.compose

import android.graphics.RectF
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.statusBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.BlurEffect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.layer.CompositingStrategy
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.rememberGraphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarEdge
import com.pspdfkit.compose.toolbar.composables.FloatingToolbarState
import com.pspdfkit.compose.toolbar.composables.NutrientStatusBarScrimDefaults
import com.pspdfkit.ui.PdfFragment
import kotlin.math.roundToInt

/**
 * The spacer is the status-bar inset plus this height, so the gradient part of the mask fades out
 * over this extra band below the strip.
 */
private val GradientHeight = FloatingToolbarTopClearance + 24.dp

/** Grayscale filter applied to the captured content before it is blurred. */
private val Desaturate = ColorFilter.colorMatrix(ColorMatrix().apply { setToSaturation(0f) })

/**
 * Draws a desaturated, blurred status-bar material while a floating or contextual toolbar is visible.
 *
 * [pdfFragment] is used to check whether page content reaches the status bar strip, and [viewSource]
 * provides the view whose pixels are sampled behind the scrim.
 */
@Composable
fun DocumentStatusBarScrim(
    coordinator: ToolbarCoordinator,
    toolbarState: FloatingToolbarState,
    pdfFragment: () -> PdfFragment?,
    viewSource: () -> View?,
    modifier: Modifier = Modifier,
) {
    val frame by coordinator.frame.collectAsState()
    val contextualToolbar by coordinator.contextualToolbar.collectAsState()
    val stripHeightPx = WindowInsets.statusBars.getTop(LocalDensity.current)
    val hostView = LocalView.current

    val contextualShown = contextualToolbar != null
    // The pill counts as shown for the floating frame or for a contextual toolbar; either one
    // makes the page-position check below worthwhile.
    val pillShown = frame.isVisible || contextualShown
    // Bumped on every pre-draw of a dirty source view so the material is redrawn.
    var drawInvalidations by remember { mutableIntStateOf(0) }
    var contentReachesStrip by remember { mutableStateOf(false) }
    // This runs again when the pill appears or the inset changes. While the pill is hidden, the
    // last result is kept; the pre-draw listener updates it while content moves.
    LaunchedEffect(pillShown, stripHeightPx) {
        if (pillShown) {
            contentReachesStrip = contentReachesStrip(pdfFragment()?.let(::contentTopInWindow), stripHeightPx)
        }
    }

    val materialVisibility = statusBarMaterialVisibility(
        frameVisible = frame.isVisible,
        contextualShown = contextualShown,
        isTopToolbar = toolbarState.edge == FloatingToolbarEdge.Top,
        contentReachesStrip = contentReachesStrip,
    )
    val gradientAlpha by animateFloatAsState(
        targetValue = if (materialVisibility.gradient) 1f else 0f,
        animationSpec = NutrientStatusBarScrimDefaults.fadeSpec,
        label = "statusBarGradientAlpha",
    )
    val scrimAlpha by animateFloatAsState(
        targetValue = if (materialVisibility.strip) 1f else 0f,
        animationSpec = NutrientStatusBarScrimDefaults.fadeSpec,
        label = "statusBarScrimAlpha",
    )
    // The pre-draw listener lives longer than one composition, so it reads this holder to see the
    // current pill state without being registered again.
    val currentPillShown by rememberUpdatedState(pillShown)
    val attachedViewCache = remember(viewSource) { AttachedViewCache(viewSource) }
    // The listener is moved to a new host view, fragment provider, cache or inset whenever one of
    // them changes.
    DisposableEffect(hostView, pdfFragment, attachedViewCache, stripHeightPx) {
        val listener = ViewTreeObserver.OnPreDrawListener {
            // When no toolbar is shown and both fades have reached zero, pre-draw passes do no
            // work.
            if (currentPillShown || scrimAlpha > 0f || gradientAlpha > 0f) {
                val attachedView = attachedViewCache.get()
                if (attachedView?.isDirty == true) {
                    drawInvalidations += 1
                    // Scrolling dirties the source view, so this rechecks whether the page top has
                    // moved into or out of the strip.
                    contentReachesStrip = contentReachesStrip(pdfFragment()?.let(::contentTopInWindow), stripHeightPx)
                }
            }
            // Returning true lets the pending draw go ahead.
            true
        }
        hostView.viewTreeObserver.addOnPreDrawListener(listener)
        onDispose {
            val viewTreeObserver = hostView.viewTreeObserver
            // Removing a listener from a dead observer throws, so the observer is fetched again
            // and checked first.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnPreDrawListener(listener)
            }
        }
    }

    val blurRadius = NutrientStatusBarScrimDefaults.blurRadius
    val tint = NutrientStatusBarScrimDefaults.tint()
    val captureLayer = rememberGraphicsLayer()
    val blurLayer = rememberGraphicsLayer()
    val maskLayer = rememberGraphicsLayer()
    var windowOffset by remember { mutableStateOf(Offset(0f, 0f)) }

    Spacer(
        modifier
            .fillMaxWidth()
            .height(with(LocalDensity.current) { stripHeightPx.toDp() } + GradientHeight)
            .onGloballyPositioned { windowOffset = it.localToWindow(Offset.Zero) }
            .drawBehind {
                // Read so that pre-draw invalidations trigger a redraw.
                drawInvalidations
                // Reading the animated alphas inside drawBehind makes each fade frame redraw only
                // this draw pass.
                val scrim = scrimAlpha
                val gradient = gradientAlpha
                if (scrim <= 0f && gradient <= 0f) {
                    return@drawBehind
                }
                val sourceView = attachedViewCache.get()
                // An unattached or not yet laid-out source view has no usable pixels, and a
                // zero-height spacer has nothing to cover.
                if (sourceView == null || !sourceView.isAttachedToWindow || !sourceView.isLaidOut ||
                    size.height <= 0f
                ) {
                    return@drawBehind
                }
                val blurPx = blurRadius.toPx()
                val width = size.width.roundToInt()
                // Capture beyond the bottom edge so the blur has pixels to sample there.
                val captureSize = IntSize(width, (2f * blurPx + size.height).roundToInt())
                val location = IntArray(2)
                sourceView.getLocationInWindow(location)
                captureLayer.record(captureSize) {
                    // The offset is the source view's window position minus the spacer's, so the
                    // source pixels line up under the spacer.
                    translate(left = location[0] - windowOffset.x, top = location[1] - windowOffset.y) {
                        sourceView.draw(drawContext.canvas.nativeCanvas)
                    }
                }
                blurLayer.colorFilter = Desaturate
                // A zero radius leaves out the render effect, so the layer is only grayed.
                blurLayer.renderEffect = if (blurPx > 0f) BlurEffect(blurPx, blurPx) else null
                blurLayer.record(captureSize) {
                    drawLayer(captureLayer)
                }
                // The first argument is the share of the spacer's height taken by the status-bar
                // inset. For example, a 96 px inset in a 240 px spacer gives 0.4.
                val mask = materialMask(stripHeightPx / size.height, scrim, gradient)
                // Offscreen compositing makes the DstIn rect mask only the blurred pixels in this
                // layer and not what lies beneath. Clipping trims the taller blur capture to the
                // spacer's size.
                maskLayer.compositingStrategy = CompositingStrategy.Offscreen
                maskLayer.clip = true
                maskLayer.record(IntSize(width, size.height.roundToInt())) {
                    drawLayer(blurLayer)
                    drawRect(brush = brush(mask, Color.Black), blendMode = BlendMode.DstIn)
                }
                drawLayer(maskLayer)
                // The tint uses the same stops as the mask, so it fades in step with the blurred
                // pixels.
                drawRect(brush = brush(mask, tint))
            },
    )
}

/** Vertical gradient of [color] whose alpha is scaled by the (offset, alpha) [stops]. */
private fun brush(stops: List<Pair<Float, Float>>, color: Color): Brush {
    // Each stop's alpha multiplies the color's own alpha, so a half-transparent tint stays at most
    // half opaque.
    val colorStops = stops.map { (offset, alpha) ->
        offset to color.copy(alpha = color.alpha * alpha)
    }.toTypedArray()
    return Brush.verticalGradient(*colorStops)
}

/**
 * Page content reaches the strip only when there is a strip and a known page top above its lower
 * edge. For example, a top of 50 with a strip of 96 gives true; a null top gives false.
 */
fun contentReachesStrip(top: Int?, strip: Int): Boolean =
    strip > 0 && top != null && top < strip

/**
 * Returns null when there is no document or view, when the page index is out of range, or when the
 * projection throws. It uses the first visible page, or the current page index if none is visible.
 */
private fun contentTopInWindow(fragment: PdfFragment): Int? {
    val document = fragment.document ?: return null
    val view = fragment.view ?: return null
    val firstPage = fragment.visiblePages.firstOrNull() ?: fragment.pageIndex
    if (firstPage !in 0 until document.pageCount) return null

    val pageSize = document.getPageSize(firstPage)
    val pageRect = RectF(0f, pageSize.height, pageSize.width, 0f)
    val projected = runCatching { fragment.viewProjection.toViewRect(pageRect, firstPage) }
    if (projected.exceptionOrNull() != null) return null
    val viewInWindow = IntArray(2)
    view.getLocationInWindow(viewInWindow)
    return (pageRect.top + viewInWindow[1]).toInt()
}

/**
 * Makes gradient stops: full topAlpha over the strip, then a hard step at start to edgeAlpha,
 * easing to 0 at the bottom. With blurStart 0.4 and both alphas 1, the stops are 0 and 0.4 at 1,
 * 0.58 at 0.55, 0.76 at 0.22, and 1 at 0. Clamping start to 0.99 keeps the fade range at least
 * 0.01.
 */
fun materialMask(blurStart: Float, topAlpha: Float, edgeAlpha: Float): List<Pair<Float, Float>> {
    val start = blurStart.coerceIn(0f, 0.99f)
    val fadeRange = 1f - start
    return listOf(
        0f to topAlpha,
        start to topAlpha,
        start to edgeAlpha,
        start + fadeRange * 0.30f to edgeAlpha * 0.55f,
        start + fadeRange * 0.60f to edgeAlpha * 0.22f,
        1f to 0f,
    )
}

fun statusBarMaterialVisibility(
    frameVisible: Boolean,
    contextualShown: Boolean,
    isTopToolbar: Boolean,
    contentReachesStrip: Boolean,
): StatusBarMaterialVisibility {
    val showScrim = (frameVisible || contextualShown) && contentReachesStrip
    // This reduces to showScrim and then either a visible frame or a contextual toolbar on the top
    // edge. For example, with the frame hidden and a contextual toolbar on the bottom edge, only
    // the strip is shown.
    val showGradient = showScrim && !(!frameVisible && (!contextualShown || !isTopToolbar))
    return StatusBarMaterialVisibility(showScrim, showGradient)
}

package com.pspdfkit.internal.views.utils

import android.graphics.RectF
import android.view.animation.AnimationUtils
import androidx.compose.animation.core.CubicBezierEasing
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.document.manager.LayoutManager
import kotlin.math.abs
import kotlin.math.roundToInt

class Zoomer
/**
 * Creates a new instance of the Zoomer class. Zoomer behaves similarly to OverScroller, it computes the current zoom level, given
 * the time that passed since the animation started. The computed level is then fed into the LayoutManager, which takes care of the actual zooming.
 */
(private val documentView: DocumentView, private val layoutManager: LayoutManager) {
    // The easing is applied to the elapsed-time fraction: the zoom starts fast and settles slowly.
    private val easing = CubicBezierEasing(0.16f, 0.01f, 0.36f, 1f)
    private var focusX: Float = 0f
    private var focusY: Float = 0f
    private var startScale: Float = 1f
    private var currentScale: Float = 1f
    private var targetScale: Float = 1f
    private var isRunning: Boolean = false
    private var zoomDuration: Long = 0
    private var zoomStartTime: Long = 0

    /**
     * Stops the animation.
     */
    fun interrupt() {
        isRunning = false
    }

    /**
     * Tells if the animation has finished.
     */
    val isFinished: Boolean
        get() = !isRunning

    /**
     * Starts the pre set zoom animation
     *
     * @param fromScale Initial scale level.
     * @param targetScale Scale level target.
     * @param duration Zoom duration. If duration is 0 or less, then the zoom is immediate.
     */
    fun performZoom(focusX: Float, focusY: Float, fromScale: Float, targetScale: Float, duration: Long) {
        interrupt()

        this.focusX = focusX
        this.focusY = focusY
        this.startScale = fromScale
        currentScale = fromScale
        this.targetScale = targetScale

        startZoom(duration)
    }

    /**
     * Starts the pre set zoom outAnimation, calculates the scale levels and focus points when doing a zoom out.
     *
     * @param fromRect A rectangle showing the current visible part of the document.
     * @param toRect A rectangle showing the next visible part of the document.
     * @param fromScale The current level of zoom.
     * @param duration Zoom duration. If duration is 0 or less, then the zoom is immediate.
     */
    fun performZoom(fromRect: RectF, toRect: RectF, fromScale: Float, duration: Long) {
        interrupt()

        // This is the scale at which toRect fills fromRect on the tighter axis. For example, from
        // 1000x800 to 500x200 at scale 2 gives min(2, 4) * 2 = 4, before the clamp to the layout
        // manager's range.
        var targetScale = Math.min(fromRect.width() / toRect.width(), fromRect.height() / toRect.height()) * fromScale
        targetScale = MathUtils.clamp(targetScale, layoutManager.minZoomScale, layoutManager.maxZoomScale)

        // A change below 0.001 is handled as a plain scroll with no zoom.
        val isImmediate = abs(fromScale - targetScale) < 0.001f
        val scaleRatio = targetScale / fromScale
        // This grows or shrinks toRect in place to fromRect's size at the new scale. With a ratio
        // of 2, a height of 800 becomes 400, so a 200-high toRect gains 100 on each side.
        val halfWidthDiff = (fromRect.width() / scaleRatio - toRect.width()) / 2f
        val halfHeightDiff = (fromRect.height() / scaleRatio - toRect.height()) / 2f
        toRect.left -= halfWidthDiff
        toRect.right += halfWidthDiff
        toRect.top -= halfHeightDiff
        toRect.bottom += halfHeightDiff

        this.focusX = calculateZoomOutPivot(toRect.left, toRect.right, fromRect.left, fromRect.right)
        this.focusY = calculateZoomOutPivot(toRect.top, toRect.bottom, fromRect.top, fromRect.bottom)

        startScale = fromScale
        currentScale = fromScale
        this.targetScale = targetScale

        // Because the scale is unchanged, the move is handed to scrollBy over the same duration.
        if (isImmediate) {
            layoutManager.scrollBy(((toRect.left + toRect.right) / 2f).roundToInt(), ((toRect.top + toRect.bottom) / 2f).roundToInt(), duration.toInt())
            isRunning = false
        } else {
            startZoom(duration)
        }
    }

    /**
     * Runs the actual animation loop. This function takes the requested duration and computes the zoom step taken
     * since the start of the animation.
     */
    private fun postZoom() {
        if (!isRunning) {
            return
        }

        val currentZoomTime = zoomDuration
        val passedZoomTime = AnimationUtils.currentAnimationTimeMillis() - zoomStartTime
        // A non-positive duration gives a ratio of 1, so the first step jumps straight to the
        // target.
        val zoomTimeRatio = if (currentZoomTime > 0) passedZoomTime / currentZoomTime.toFloat() else 1f

        if (zoomTimeRatio < 1.0f) {
            val ratio = easing.transform(zoomTimeRatio)
            val scale = startScale + (targetScale - startScale) * ratio
            // onScale takes a factor relative to the previous step, so currentScale must track
            // what has already been applied.
            val scaleCoef = scale / currentScale
            layoutManager.onScale(scaleCoef, focusX, focusY)
            currentScale = scale

            documentView.postOnAnimationDelayed({ postZoom() }, 8L)
        } else {
            // The last step lands exactly on targetScale whatever the easing reached, then ends
            // the scale gesture.
            val scaleCoef = targetScale / currentScale
            layoutManager.onScale(scaleCoef, focusX, focusY)
            layoutManager.onScaleEnd(targetScale)
            isRunning = false
        }
    }

    /**
     * Starts the zoom and schedules the first zoom step, or runs it immediately if the duration is not positive.
     */
    private fun startZoom(duration: Long) {
        // onScaleBegin must come before the first onScale, as it would in a pinch gesture.
        layoutManager.onScaleBegin(startScale, focusX, focusY)
        // Compute starting time and duration.
        zoomDuration = duration
        zoomStartTime = AnimationUtils.currentAnimationTimeMillis()

        isRunning = true

        // Use immediate zooming (no animation) if the duration is less than 1.
        if (duration > 0) {
            documentView.postOnAnimationDelayed({ postZoom() }, 8L)
        } else {
            // This runs synchronously, so the whole zoom finishes before performZoom returns.
            postZoom()
        }
    }

    companion object {

        @JvmStatic
        fun calculateZoomOutPivot(toStart: Float, toEnd: Float, fromStart: Float, fromEnd: Float): Float {
            // This is the fixed point of the scaling that maps fromStart to toStart and fromEnd to
            // toEnd. For example, [0,100] to [25,75] gives -2500 / -50 = 50. Equal spans mean a
            // pure pan with no finite pivot, so the centre is used.
            val denominator = toEnd + fromStart - toStart - fromEnd
            return if (abs(denominator) >= 1) {
                (toEnd * fromStart - toStart * fromEnd) / denominator
            } else {
                (toStart + toEnd) / 2f
            }
        }
    }

}

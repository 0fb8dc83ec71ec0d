/*
 * Renders a list of shapes into an offscreen bitmap on a background coroutine and keeps the latest
 * bitmap and its rect for drawing. renderDelayed cancels any earlier job and copies its inputs.
 * The launched job waits the delay on the main dispatcher, then runs renderShapes on a single-task
 * dispatcher. Back on main, it marks DONE shapes RENDERED, stores the result through
 * updateRenderState and calls the callback. The bitmap and rect are guarded by lock, and
 * availableForDraw is true only between a completed render and the next cancellation.
 */
package com.pspdfkit.internal.annotations.shapes

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect

import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.utils.PdfLog

import kotlin.math.ceil
import kotlin.math.max

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class ShapeRenderer(
    context: Context,
    paint: Paint,
    fillPaint: Paint?
) : Recyclable {

    companion object {
        private const val LOG_TAG = "Nutri.${"ShapeRenderer"}"
    }

    @Volatile private var availableForDraw = false

    /**
     * Job of the currently running render, if any.
     */
    private var renderJob: Job? = null

    private var renderedBitmap: Bitmap? = null

    private val paint: Paint = Paint(paint)

    // If present, copy the fill paint to work with it separately.
    private val fillPaint: Paint? = fillPaint?.let { Paint(it) }
    private val bitmapCanvas = Canvas()
    private val renderMatrix = Matrix()
    private val maximumBitmapDimension = DrawingUtils.maximumBitmapDimension(context)

    private var lastRenderedRect = Rect()

    private val lock = Any()

    // Drawing happens on a dispatcher limited to a single parallel task.
    internal val renderDispatcher = Dispatchers.Default.limitedParallelism(1)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Returns the factor the rect is shrunk by so the bitmap fits the size budget; the larger of
     * the two axis ratios wins, e.g. a 4000 px width clamped to 2000 gives 2.
     */
    private fun getRequiredSampleSize(rect: Rect): Int {
        val clampedRectSize = DrawingUtils.clampBitmapSizeToBudget(
            rect.width(),
            rect.height(),
            maximumBitmapDimension
        )
        val requiredSampleSize = max(
            ceil(rect.width().toFloat() / clampedRectSize.width).toInt(),
            ceil(rect.height().toFloat() / clampedRectSize.height).toInt()
        )
        return MathUtils.ceilToPowerOf2(requiredSampleSize)
    }

    internal fun renderShapes(
        rect: Rect,
        shapes: List<Shape>,
        matrix: Matrix,
        nativePageScale: Float
    ): Bitmap {
        val requiredSampleSize = getRequiredSampleSize(rect)
        // Integer division truncates, so a width of 4001 at sample size 2 gives 2000.
        val width = rect.width() / requiredSampleSize
        val height = rect.height() / requiredSampleSize

        var bitmap: Bitmap? = synchronized(lock) { renderedBitmap }
        // A new bitmap is created only when the size changes; otherwise the old one is cleared
        // with CLEAR mode so earlier pixels do not remain.
        if (bitmap == null || bitmap.width != width || bitmap.height != height) {
            bitmap?.recycle()
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmapCanvas.setBitmap(bitmap)
            bitmapCanvas.setMatrix(null)
        } else {
            bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
            bitmapCanvas.setMatrix(null)
        }

        // Saving here and restoring in finally keeps the scale and translate from piling up across
        // renders on the shared canvas.
        val saveCount = bitmapCanvas.save()
        try {
            if (requiredSampleSize != 1) {
                val rescaleFactor = 1f / requiredSampleSize
                bitmapCanvas.scale(rescaleFactor, rescaleFactor)
            }
            // Applied after the scale, so the offset is in unscaled units and rect's top-left
            // corner lands at the bitmap origin.
            bitmapCanvas.translate(-rect.left.toFloat(), -rect.top.toFloat())
            for (shape in shapes) {
                // Shapes still being drawn are left out of the bitmap.
                if (shape.drawingProgress == Shape.DrawingProgress.IN_PROGRESS) {
                    continue
                }
                shape.setCurrentPageScaleAndMatrix(nativePageScale, matrix)
                shape.draw(bitmapCanvas, paint, fillPaint)
            }
        } finally {
            bitmapCanvas.restoreToCount(saveCount)
        }
        return bitmap!!
    }

    internal fun updateRenderState(renderedBitmap: Bitmap, lastRenderedRect: Rect) {
        synchronized(lock) {
            this.renderedBitmap = renderedBitmap
            this.lastRenderedRect = lastRenderedRect
            // Set under the same lock as the bitmap and rect, so readers see all three change
            // together.
            availableForDraw = true
        }
    }

    fun cancelRendering() {
        // Cleared before cancelling, so isAvailableForDraw stays false until a later render
        // completes.
        availableForDraw = false
        renderJob?.cancel()
        renderJob = null
    }

    fun getBitmap(): Bitmap? {
        synchronized(lock) { return renderedBitmap }
    }

    val renderedRect: Rect
        get() {
            // Returns a copy, so callers cannot change the stored rect.
            synchronized(lock) { return Rect(lastRenderedRect) }
        }

    val isAvailableForDraw: Boolean
        get() {
            if (!availableForDraw) {
                return false
            }
            val bitmap = getBitmap() ?: return false
            return !bitmap.isRecycled
        }

    override fun recycle() {
        cancelRendering()
        synchronized(lock) {
            renderedBitmap?.recycle()
            renderedBitmap = null
        }
    }

    /**
     * Start a drawing job to create a bitmap out of shapes.
     */
    fun renderDelayed(
        boundingBox: Rect,
        shapes: List<Shape>,
        pdfToViewTransformation: Matrix,
        currentScale: Float,
        delayMs: Long,
        onRendered: () -> Unit
    ) {
        // Cancels any pending or running render first, so only the latest request can publish a
        // bitmap.
        cancelRendering()
        if (shapes.isEmpty() || boundingBox.isEmpty) {
            // With nothing to draw, only the rect is recorded; the old bitmap stays, but it is not
            // reported as available for drawing.
            synchronized(lock) { lastRenderedRect = Rect(boundingBox) }
            return
        }

        // The inputs are copied, so changes the caller makes after this call do not reach the
        // background render.
        val targetRect = Rect(boundingBox)
        val shapesToRender = ArrayList(shapes)
        renderMatrix.set(pdfToViewTransformation)
        val matrixToRender = Matrix(renderMatrix)
        val job = scope.launch {
            val newBitmap = try {
                // The delay can be cancelled, so a new request within delayMs replaces this one
                // before any drawing happens.
                if (delayMs > 0L) { delay(delayMs) }
                // The dispatcher runs one task at a time, so two renders never draw on
                // bitmapCanvas at once.
                withContext(renderDispatcher) {
                    renderShapes(targetRect, shapesToRender, matrixToRender, currentScale)
                }
            } catch (e: CancellationException) {
                // Cancellation is rethrown so the job ends as cancelled, not as a logged failure.
                throw e
            } catch (t: Throwable) {
                PdfLog.e(LOG_TAG, t, "Failed to render shapes to bitmap.")
                return@launch
            }
            // This runs back on the main dispatcher once withContext returns.
            for (shape in shapesToRender) {
                if (shape.drawingProgress == Shape.DrawingProgress.DONE) {
                    shape.drawingProgress = Shape.DrawingProgress.RENDERED
                }
            }
            updateRenderState(newBitmap, targetRect)
            onRendered.invoke()
        }
        // Completion with a throwable covers cancellation during the delay or the render, and
        // failure.
        job.invokeOnCompletion { throwable ->
            // On failure or cancellation, shapes that were not rendered fall back to done.
            if (throwable != null) {
                for (shape in shapesToRender) {
                    if (shape.drawingProgress != Shape.DrawingProgress.RENDERED) {
                        shape.drawingProgress = Shape.DrawingProgress.DONE
                    }
                }
            }
        }
        renderJob = job
    }
}

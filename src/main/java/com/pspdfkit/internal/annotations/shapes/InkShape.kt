package com.pspdfkit.internal.annotations.shapes

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF

import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.utils.PdfUtils

internal class InkShape(
    initialMaximumWidth: Int = 0,
    initialMaximumHeight: Int = 0,
    initialPageScale: Float = 1f,
    initialPdfToViewScale: Float = 1f,
    private val useCubicBezier: Boolean = true
) : BaseShape(initialMaximumWidth, initialMaximumHeight, initialPageScale, initialPdfToViewScale) {

    /** Currently drawn Ink. */
    val lines: MutableList<List<PointF>> = mutableListOf()
    /**
     * The same list object is appended to lines in init, so points added here also show up in
     * lines.
     */
    private var currentLine: MutableList<PointF> = ArrayList(AVERAGE_POINTS_IN_ONE_CURVE)
    private val path = Path()
    private val scaledPath = Path()
    private val scaleTransformation = Matrix()

    var isDirty = false
        private set

    init {
        lines.add(currentLine)
    }

    override val isShapeValid: Boolean
        get() = !currentLine.isEmpty()

    override fun updatePaint(
        paint: Paint,
        fillPaint: Paint?,
        currentPageScale: Float
    ) {
        super.updatePaint(paint, fillPaint, currentPageScale)

        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.pathEffect = null
    }

    override var drawingProgress: Shape.DrawingProgress
        get() = super.drawingProgress
        set(value) {
            super.drawingProgress = value
            // On DONE, the straight segments added between rebuilds are replaced by cubic curves
            // over the lines. With fewer than 2 points the path keeps its single moveTo.
            if (value == Shape.DrawingProgress.DONE && useCubicBezier) {
                // Finalize: rebuild the path with a full cubic bezier pass over the lines, so lines
                // loaded before the current one stay in it.
                if (currentLine.size >= 2) {
                    rebuildPath()
                }
            }
        }

    override fun drawInner(
        canvas: Canvas,
        paint: Paint,
        fillPaint: Paint?,
        currentPageScale: Float
    ) {
        drawFill(canvas, paint, fillPaint, currentPageScale)
        drawSinglePoints(canvas, paint, currentPageScale)
        drawPathOrFallback(canvas, paint, currentPageScale)
        drawDebugPoints(canvas, paint, currentPageScale)
    }

    private fun drawFill(
        canvas: Canvas,
        paint: Paint,
        fillPaint: Paint?,
        currentPageScale: Float
    ) {
        // A fill color of 0 is fully transparent ARGB, so there is nothing to paint.
        if (fillPaint == null || fillColor == 0) {
            return
        }
        // The box is in unscaled page coordinates and is scaled below to match the path, so the
        // paint's stroke width, already at this drawing's scale, is taken back to unscaled size.
        var fillRect = PdfUtils.boundingBoxFromLines(lines, paint.strokeWidth / currentPageScale)

        if (currentPageScale != 1f) {
            scaleTransformation.setScale(currentPageScale, currentPageScale)
            TransformationUtils.transformPdfRect(fillRect, scaleTransformation)
        }

        canvas.drawRect(fillRect, fillPaint)
    }

    /**
     * A one-point line adds no drawable segment to the path. With the ROUND cap from updatePaint,
     * drawPoint renders it as a dot of stroke width.
     */
    private fun drawSinglePoints(canvas: Canvas, paint: Paint, currentPageScale: Float) {
        lines.forEach { line ->
            if (line.size == 1) {
                val point = line[0]
                canvas.drawPoint(point.x * currentPageScale, point.y * currentPageScale, paint)
            }
        }
    }

    private fun drawPathOrFallback(canvas: Canvas, paint: Paint, currentPageScale: Float) {
        // The path is empty when no line has been turned into segments, for example after
        // resetState. Lines are then drawn as straight polylines instead.
        val shouldUseSimpleLineRendering = path.isEmpty
        if (shouldUseSimpleLineRendering) {
            // Fallback: draw each line individually when path is empty.
            lines.forEach { line ->
                if (line.size < 2) return@forEach

                // scaledPath is reused for every line, so it must be reset each time or the
                // earlier lines would be drawn again.
                scaledPath.reset()
                val first = line.first()
                val firstX = first.x * currentPageScale
                val firstY = first.y * currentPageScale
                scaledPath.moveTo(firstX, firstY)

                line.drop(1).forEach { point ->
                    val scaledX = point.x * currentPageScale
                    val scaledY = point.y * currentPageScale
                    scaledPath.lineTo(scaledX, scaledY)
                }

                canvas.drawPath(scaledPath, paint)
            }
        } else {
            drawScaledPath(canvas, paint, currentPageScale)
        }
    }

    private fun drawScaledPath(canvas: Canvas, paint: Paint, currentPageScale: Float) {
        // The path is kept in unscaled coordinates. At scale 2, the point (10, 5) is drawn at (20,
        // 10).
        if (currentPageScale != 1f) {
            // Need to scale the path matching the pdf-to-view scale.
            scaleTransformation.setScale(currentPageScale, currentPageScale)
            DrawingUtils.transformPath(path, scaledPath, scaleTransformation)
            canvas.drawPath(scaledPath, paint)
        } else {
            // Draw the full path in one go.
            canvas.drawPath(path, paint)
        }
    }

    private fun drawDebugPoints(canvas: Canvas, paint: Paint, currentPageScale: Float) {
        // Debug rendering of the individual points is disabled.
    }

    override fun addPoint(point: PointF, transformationMatrix: Matrix, pageScale: Float) {
        isDirty = true
        // A first point only opens a subpath, because no segment can be drawn from a single point.
        val isFirstPoint = currentLine.isEmpty()
        currentLine.add(point)

        if (isFirstPoint) {
            path.moveTo(point.x, point.y)
            return
        }
        if (useCubicBezier) {
            addCubicPoint(point)
        } else {
            addQuadraticPoint(point)
        }
    }

    private fun addQuadraticPoint(point: PointF) {
        // Add a quadratic bezier to the perceived midpoints, as the points we touch are not
        // connected precisely. We only render precisely the midpoints as otherwise it
        // might cause lines to appear jagged or even wonky. Using midpoints yields smooth lines.
        //
        // This method is called with the point beyond the one we are going to render as we
        // need to toss the cursor slightly forward as otherwise we won't get our
        // smooth lines. This is because Bézier has to start at the previous midpoint.
        val from = currentLine[currentLine.size - 2]
        // The previous point is the control point and the midpoint is the end. From (0,0) with
        // point (10,4), the curve ends at (5,2), so the path trails the newest point by half a
        // segment.
        path.quadTo(from.x, from.y, (point.x + from.x) / 2, (point.y + from.y) / 2)
    }

    private fun addCubicPoint(point: PointF) {
        // At sizes 5, 10, 15 and so on, the whole current line is rebuilt as a cubic curve. Sizes
        // 6 to 9 only append straight segments. The reset drops any other lines from the path.
        val n = currentLine.size % 5
        if (n == 0) {
            // Starting a new curve
            path.reset()
            InkPathInterpolator.addCubicBezierToPath(path, currentLine)
        } else {
            // Add the line to the path so that we don't need to rebuild the path and redraw the
            // complete path with each added point, while still waiting for the next bigger set to
            // use bezier curves.
            path.lineTo(point.x, point.y)
        }
    }

    /**
     * Add quadratic bezier segments through a list of points (midpoint interpolation).
     * Ensures the path reaches the final point for correct bounding box calculation.
     */
    private fun addQuadraticLineToPath(line: List<PointF>) {
        // moveTo starts a separate subpath, so consecutive lines are not joined.
        path.moveTo(line[0].x, line[0].y)
        for (i in 1 until line.size) {
            val from = line[i - 1]
            val to = line[i]
            path.quadTo(from.x, from.y, (to.x + from.x) / 2, (to.y + from.y) / 2)
        }
        ensurePathReachesFinalPoint(line)
    }

    /**
     * Ensures the path ends at the last point of the line.
     */
    private fun ensurePathReachesFinalPoint(line: List<PointF>) {
        // The last quad ends at the midpoint of the final two points. This lineTo extends the path
        // to the real last point, so for (0,0),(10,4) it continues from (5,2) to (10,4).
        if (line.size > 1) {
            val last = line.last()
            path.lineTo(last.x, last.y)
        }
    }

    /**
     * In the quadratic mode, points are replayed through addPoint, so each line is built exactly
     * as if it had been drawn live.
     */
    fun setLines(lines: List<List<PointF>>, transformationMatrix: Matrix, pageScale: Float) {
        resetState()
        if (useCubicBezier) {
            lines.forEach { line ->
                currentLine = ArrayList(line)
                this.lines.add(currentLine)
            }
            rebuildPath()
        } else {
            lines.forEach { line ->
                currentLine = ArrayList(AVERAGE_POINTS_IN_ONE_CURVE)
                this.lines.add(currentLine)
                line.forEach { addPoint(it, transformationMatrix, pageScale) }
                // Make sure the path reaches the last point for correct bounding box
                ensurePathReachesFinalPoint(currentLine)
            }
        }
    }

    /**
     * Replaces lines wholesale without touching currentLine, then rebuilds the path from the new
     * set.
     */
    fun setLinesForErasing(lines: List<List<PointF>>) {
        this.lines.clear()
        this.lines.addAll(lines)
        isDirty = true
        rebuildPath()
    }

    private fun resetState() {
        lines.clear()
        path.reset()
        isDirty = true
    }

    fun clearDirty() {
        isDirty = false
    }

    /**
     * Rebuild the path from all lines. If cubic bezier is active use the combined curve
     * interpolation, otherwise use a simple quadratic interpolation per line.
     */
    fun rebuildPath() {
        path.reset()
        lines.forEach { line ->
            if (line.size >= 2) {
                if (useCubicBezier) {
                    InkPathInterpolator.addCubicBezierToPath(path, line)
                } else {
                    addQuadraticLineToPath(line)
                }
            }
        }
    }

    companion object {
        private const val AVERAGE_POINTS_IN_ONE_CURVE = 500
    }
}

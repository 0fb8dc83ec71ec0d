/*
 * Records finger or stylus strokes as lists of pixel points and redraws them over a guide line and
 * either a sign here label or a subclass drawing. It converts them on demand into an ink
 * Signature. A touch down adds a new Line, and moves and ups append points to it; each change
 * tells the Listener and invalidates the view. onDraw replays every stored line as a path.
 * Subclasses fix where the line and label go, style the label, and get hooks when drawing starts
 * and when the canvas is cleared.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.internal.utilities.LocalizationUtils
import com.pspdfkit.signatures.Signature

/**
 * The canvas that a signature is drawn on with a finger or stylus: the strokes in the ink colour,
 * a guide line with a "sign here" hint while it is empty, and the drawn signature as a [Signature]
 * whose points are in dp, from the strokes' lower left corner, with y up.
 */
abstract class SignatureCanvasView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /** A stroke: its points in view pixels. */
    class Line {
        val points: MutableList<PointF> = ArrayList()
        val pointCount: Int get() = points.size
    }

    /** Told of the drawing's progress. */
    interface Listener {
        fun onDrawingStart()
        fun onDrawingUpdated()
        fun onSignatureCanvasCleared()
        fun onSignatureRestored()
    }

    protected val signatureLayoutStyle = SignatureLayoutStyle(context)
    /**
     * Subclasses turn this off to have onDraw call drawClearSignature in place of the label.
     */
    protected var shouldDrawSignHereLabel = true
    private val lines = ArrayList<Line>()
    private val inkPaint = Paint()
    private val linePaint = Paint()
    private val signHerePaint = Paint()
    private var listener: Listener? = null
    private var active = true

    var inkColor: Int = signatureLayoutStyle.primaryInkColor
        set(value) {
            field = value
            invalidate()
        }

    /** The stroke width, in dp. */
    var inkThickness: Float = 4f
        set(value) {
            field = value
            invalidate()
        }

    var inkAlpha: Float = 1f
        set(value) {
            field = value
            invalidate()
        }

    /** The strokes drawn so far, or null when there are none. */
    val currentLines: List<Line>? get() = if (lines.isEmpty()) null else lines

    init {
        inkPaint.isAntiAlias = true
        inkPaint.style = Paint.Style.STROKE
        inkPaint.strokeJoin = Paint.Join.ROUND
        inkPaint.strokeCap = Paint.Cap.ROUND
        linePaint.color = Color.LTGRAY
        // A stroke width of density pixels draws the guide line one dp thick.
        linePaint.strokeWidth = resources.displayMetrics.density
    }

    protected abstract fun calculateLineYPosition(): Float

    protected abstract fun calculateTextYPosition(): Float

    protected abstract fun prepareSignHerePaint(paint: Paint)

    protected abstract fun drawingStarted()

    protected abstract fun clearedSignature()

    protected abstract fun drawClearSignature(canvas: Canvas)

    protected abstract val signHereStringRes: Int

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** An inactive canvas takes no touches. */
    fun setActive(active: Boolean) {
        this.active = active
    }

    fun clearCanvas() {
        lines.clear()
        // The subclass hook runs before the listener hears of the clear, and the redraw then shows
        // the empty guide.
        clearedSignature()
        listener?.onSignatureCanvasCleared()
        invalidate()
    }

    /** The drawn signature, or null while nothing is drawn. */
    val currentlyDrawnSignature: Signature?
        get() {
            if (lines.isEmpty()) return null
            val density = resources.displayMetrics.density
            var minX = Float.MAX_VALUE
            var maxY = -Float.MAX_VALUE
            // Finds the leftmost x and the lowest point on screen (largest y) over all strokes;
            // these become the signature's origin.
            for (line in lines) for (point in line.points) {
                minX = minOf(minX, point.x)
                maxY = maxOf(maxY, point.y)
            }
            // Each point is shifted to that origin, turned to dp and flipped so y grows upward. At
            // density 2 with minX 10 and maxY 240, the pixel point (110, 40) becomes (50, 100).
            val signatureLines = lines.map { line ->
                line.points.map { PointF((it.x - minX) / density, (maxY - it.y) / density) }
            }
            // Stroke width in pixels over the view width, or 0 while the view has no width. A
            // thickness of 4 dp at density 2 on an 800 pixel wide view gives 0.01.
            val ratio = if (width > 0) inkThickness * density / width else 0f
            return Signature.create(
                AnnotationType.INK, Signature.ID_NOT_SET, inkColor, inkThickness, signatureLines, null, ratio, 0, null,
            )
        }

    /** How the current signature was drawn. */
    fun createCurrentlyDrawnSignatureUiData(): SignatureUiData = SignatureUiData(lines.map { line -> line.points.map { PointF(it.x, it.y) } })

    /**
     * Each down starts a new stroke, so lifting and touching again never joins two strokes.
     */
    protected open fun onTouchDown(event: MotionEvent) {
        val line = Line()
        line.points.add(PointF(event.x, event.y))
        lines.add(line)
        drawingStarted()
        listener?.onDrawingStart()
        invalidate()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false lets the parent handle touches while the canvas is inactive.
        if (!active) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> onTouchDown(event)
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Moves that arrive with no stroke begun are consumed and dropped.
                val line = lines.lastOrNull() ?: return true
                // A move event batches earlier samples; adding them before the current point keeps
                // the stroke in time order.
                for (i in 0 until event.historySize) {
                    line.points.add(PointF(event.getHistoricalX(i), event.getHistoricalY(i)))
                }
                line.points.add(PointF(event.x, event.y))
                listener?.onDrawingUpdated()
                invalidate()
            }
        }
        // Any other action, such as a cancel, is consumed without changing the strokes.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val lineY = calculateLineYPosition()
        canvas.drawLine(0f, lineY, width.toFloat(), lineY, linePaint)
        if (shouldDrawSignHereLabel) {
            prepareSignHerePaint(signHerePaint)
            val signHere = LocalizationUtils.getString(context, signHereStringRes, this)
            canvas.drawText(signHere, width / 2f, calculateTextYPosition(), signHerePaint)
        } else {
            drawClearSignature(canvas)
        }
        // The paint is set on each draw, so changes made through the inkColor, inkThickness and
        // inkAlpha setters show on the next redraw. Alpha is set after the colour because setting
        // the colour replaces the alpha. An inkAlpha of 0.5 gives 127, and 4 dp at density 2.5
        // gives a 10 pixel stroke.
        inkPaint.color = inkColor
        inkPaint.alpha = (inkAlpha * 255).toInt()
        inkPaint.strokeWidth = inkThickness * resources.displayMetrics.density
        for (line in lines) {
            val path = Path()
            // Each stroke becomes a polyline through its points in the order they were added.
            line.points.forEachIndexed { i, point -> if (i == 0) path.moveTo(point.x, point.y) else path.lineTo(point.x, point.y) }
            canvas.drawPath(path, inkPaint)
        }
    }
}

package com.pspdfkit.internal.annotations.shapes

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF

/**
 * Something drawn on a page while an annotation is made or edited. Its points are kept in the
 * page's unscaled view coordinates (the view at a page scale of 1), and it draws itself with the
 * page's current scale and PDF-to-view matrix.
 */
interface Shape {
    /** How far the drawing is: drawn now, finished, or finished and rendered into a bitmap. */
    enum class DrawingProgress { IN_PROGRESS, DONE, RENDERED }

    var drawingProgress: DrawingProgress

    /** Whether the shape has enough points to make an annotation. */
    val isShapeValid: Boolean

    /** Adds a point (unscaled view coordinates) as the finger moves. */
    fun addPoint(point: PointF, transformationMatrix: Matrix, pageScale: Float)

    /** Draws the shape in view coordinates. */
    fun draw(canvas: Canvas, paint: Paint, fillPaint: Paint?)

    /** Draws the shape in unscaled view coordinates. */
    fun drawUnscaled(canvas: Canvas, paint: Paint, fillPaint: Paint?)

    /** Makes the shape invisible, keeping its geometry. */
    fun hide()

    /** Returns true if the scale or the matrix changed. */
    fun setCurrentPageScaleAndMatrix(pageScale: Float, pdfToViewTransformation: Matrix): Boolean
}

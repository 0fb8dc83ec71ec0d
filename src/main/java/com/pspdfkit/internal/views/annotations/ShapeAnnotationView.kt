package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.internal.annotations.shapes.BaseShape
import com.pspdfkit.internal.annotations.shapes.Shape
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape
import com.pspdfkit.internal.annotations.shapes.annotations.InkAnnotationShape
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.ui.overlay.OverlayLayoutParams

/**
 * Shows a shape annotation (ink, line, square, circle, polygon, polyline; or the callout of a free
 * text) over its rectangle, drawn anew at the view's size whenever it changes; the selection edits
 * it.
 */
open class ShapeAnnotationView(
    context: Context,
    protected val configuration: PdfConfiguration,
    protected val documentView: DocumentView?,
) : View(context), AnnotationView<Annotation>, Recyclable {
    private var rendering: Bitmap? = null

    override var annotation: Annotation? = null
        set(value) {
            field = value
            if (value != null) {
                val box = value.boundingBox
                layoutParams = OverlayLayoutParams(PdfRect(box.left, box.top, box.right, box.bottom))
            }
            refresh()
        }

    override val isEditable: Boolean
        get() = true

    /** The annotations that the view draws as shapes of their own (the eraser's ink), with their shapes in the same order. */
    val annotations: MutableList<Annotation> = ArrayList()
    val shapes: MutableList<Shape> = ArrayList()

    /**
     * Set while the shapes change quickly at a low zoom (an eraser's stroke); the shapes here are
     * always drawn as paths at full quality, so it changes nothing.
     */
    var forceHighQualityDrawing = false

    private val shapesPdfToView = Matrix()
    private var shapesZoomScale = 1f
    private val shapePaint = BaseShape.getDefaultPaint()
    private val shapeFillPaint = BaseShape.getDefaultFillPaint()

    /** Draws these annotations as shapes, in place of those drawn so far. */
    fun setAnnotations(annotations: List<Annotation>) {
        this.annotations.clear()
        shapes.clear()
        addAnnotations(*annotations.toTypedArray())
    }

    /** Draws these annotations as shapes too (an annotation drawn already takes its changes). */
    fun addAnnotations(vararg added: Annotation) {
        // Shapes are made in their page's transformation of now: the page's update may reach this view only after its annotations.
        (parent as? PageLayout)?.let { page -> page.getPdfToViewTransformation(shapesPdfToView); shapesZoomScale = page.state?.zoom ?: 1f }
        for (annotation in added) {
            val index = annotations.indexOf(annotation)
            if (index >= 0) {
                (shapes[index] as? AnnotationShape)?.setAnnotation(annotation, shapesPdfToView, shapesZoomScale)
                continue
            }
            if (annotation !is InkAnnotation) {
                continue
            }
            val shape = InkAnnotationShape(false)
            shape.setCurrentPageScaleAndMatrix(shapesZoomScale, shapesPdfToView)
            shape.setAnnotation(annotation, shapesPdfToView, shapesZoomScale)
            annotations += annotation
            shapes += shape
        }
        refreshRendering()
    }

    fun removeAnnotations(vararg removed: Annotation) {
        for (annotation in removed) {
            val index = annotations.indexOf(annotation)
            if (index >= 0) {
                annotations.removeAt(index)
                shapes.removeAt(index)
            }
        }
        refreshRendering()
    }

    /** Draws the shapes again. */
    fun refreshRendering() {
        invalidate()
    }

    override fun asView(): View = this

    override fun refresh() {
        rendering = null
        invalidate()
    }

    /** Takes the annotation's bounding box as the view's rectangle again. */
    override fun refreshBoundingBox() {
        annotation?.boundingBox?.let { box -> pageRect.set(box) }
        requestLayout()
    }

    /** The page was moved or zoomed: the view is laid out and drawn again at its new size. */
    open fun onPageViewUpdated(pdfToViewTransformation: Matrix, zoomScale: Float) {
        shapesPdfToView.set(pdfToViewTransformation)
        shapesZoomScale = zoomScale
        shapes.forEachIndexed { index, shape ->
            shape.setCurrentPageScaleAndMatrix(zoomScale, pdfToViewTransformation)
            (shape as? AnnotationShape)?.setAnnotation(annotations[index], pdfToViewTransformation, zoomScale)
        }
        if (annotation == null) {
            invalidate()
            return
        }
        pageRect.updateScreenRect(pdfToViewTransformation)
        requestLayout()
    }

    override fun recycle() {
        annotations.clear()
        shapes.clear()
        annotation = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rendering = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (shape in shapes) {
            shape.draw(canvas, shapePaint, shapeFillPaint)
        }
        val nativeAnnotation = annotation?.nativeAnnotation ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        val bitmap = rendering ?: Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            NativeAnnotationRenderer.drawAnnotation(nativeAnnotation, it, 0, 0, width, height, null)
            rendering = it
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }
}

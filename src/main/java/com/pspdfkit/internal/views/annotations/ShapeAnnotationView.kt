package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.view.View
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.views.document.DocumentView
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

    override fun asView(): View = this

    override fun refresh() {
        rendering = null
        invalidate()
    }

    /** Takes the annotation's bounding box as the view's rectangle again. */
    open fun refreshBoundingBox() {
        annotation?.boundingBox?.let { box -> pageRect.set(box) }
        requestLayout()
    }

    /** The page was moved or zoomed: the view is laid out and drawn again at its new size. */
    open fun onPageViewUpdated(pdfToViewTransformation: Matrix, zoomScale: Float) {
        pageRect.updateScreenRect(pdfToViewTransformation)
        requestLayout()
    }

    override fun recycle() {
        annotation = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rendering = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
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

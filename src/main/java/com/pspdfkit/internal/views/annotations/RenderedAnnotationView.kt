package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.views.annotations.selection.OnAnnotationViewRenderedListener
import com.pspdfkit.ui.overlay.OverlayLayoutParams

/**
 * Shows an annotation as the engine renders it, at the size that the view has over its page.
 */
open class RenderedAnnotationView(
    context: Context,
    private val configuration: PdfConfiguration,
    private val document: PdfDocument,
) : View(context), AnnotationView<Annotation> {
    private var rendering: Bitmap? = null

    /** Whether the view takes the annotation's bounding box again once the next rendering is there. */
    var refreshBoundingBoxAfterRendering = false

    /** Told once the view drew a new rendering of its annotation. */
    var onRenderedListener: OnAnnotationViewRenderedListener? = null

    override var annotation: Annotation? = null
        set(value) {
            field = value
            if (value != null) {
                val box = value.boundingBox
                layoutParams = OverlayLayoutParams(PdfRect(box.left, box.top, box.right, box.bottom))
            }
            refresh()
        }

    override fun asView(): View = this

    override fun refresh() {
        rendering = null
        invalidate()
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
            if (refreshBoundingBoxAfterRendering) {
                annotation?.boundingBox?.let { box -> pageRect.set(box) }
            }
            onRenderedListener?.onAnnotationViewRendered()
        }
        canvas.drawBitmap(bitmap, 0f, 0f, null)
    }
}

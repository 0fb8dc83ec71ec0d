package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlendMode
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.jni.NativeAnnotationRenderer
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.views.annotations.selection.OnAnnotationViewRenderedListener
import com.pspdfkit.ui.overlay.OverlayLayoutParams

/**
 * Shows an annotation as the engine renders it, at the size that the view has over its page, in
 * its image view.
 */
open class RenderedAnnotationView(
    context: Context,
    val configuration: PdfConfiguration,
    private val document: PdfDocument,
) : FrameLayout(context), AnnotationView<Annotation>, Recyclable {
    private var rendering: Bitmap? = null
    private val onReadyForDisplayListeners = mutableListOf<AnnotationView.OnReadyForDisplayListener>()

    /** The view that shows the rendering; markup blends it with the page below. */
    val imageView = AnnotationImageView(context)

    /** Whether the view takes the annotation's bounding box again once the next rendering is there. */
    var refreshBoundingBoxAfterRendering = false

    /** Told once the view drew a new rendering of its annotation. */
    var onRenderedListener: OnAnnotationViewRenderedListener? = null

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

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
        imageView.setImageBitmap(null)
        invalidate()
    }

    /** Sets how the rendering blends with the page below. */
    open fun updateBlendMode() {}

    override fun addOnReadyForDisplayListener(listener: AnnotationView.OnReadyForDisplayListener) {
        if (rendering != null) listener.onReadyForDisplay(this) else onReadyForDisplayListeners.add(listener)
    }

    override fun recycle() {
        annotation = null
        onRenderedListener = null
        onReadyForDisplayListeners.clear()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rendering = null
    }

    override fun dispatchDraw(canvas: Canvas) {
        if (rendering == null) render()
        super.dispatchDraw(canvas)
    }

    private fun render() {
        val nativeAnnotation = annotation?.nativeAnnotation ?: return
        if (width <= 0 || height <= 0) {
            return
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        NativeAnnotationRenderer.drawAnnotation(nativeAnnotation, bitmap, 0, 0, width, height, null)
        rendering = bitmap
        imageView.setImageBitmap(bitmap)
        if (refreshBoundingBoxAfterRendering) {
            annotation?.boundingBox?.let { box -> pageRect.set(box) }
        }
        // The listeners may change the views (a view made ready takes the place of another): not while they are drawn.
        post {
            onRenderedListener?.onAnnotationViewRendered()
            val listeners = onReadyForDisplayListeners.toList()
            onReadyForDisplayListeners.clear()
            listeners.forEach { it.onReadyForDisplay(this) }
        }
    }

    /** The image of a rendered annotation; it can be blended with what lies below it. */
    class AnnotationImageView(context: Context) : AppCompatImageView(context) {
        init {
            scaleType = ScaleType.FIT_XY
        }

        /** Multiplies the image with the page below (with inverted colours, the lighter of both shows). */
        fun setBlendPaintProperties(configuration: PdfConfiguration) {
            val paint = Paint().apply {
                blendMode = if (configuration.isInvertColors) BlendMode.LIGHTEN else BlendMode.MULTIPLY
            }
            setLayerType(View.LAYER_TYPE_HARDWARE, paint)
        }

        fun resetBlendPaint() {
            setLayerType(View.LAYER_TYPE_NONE, null)
        }
    }
}

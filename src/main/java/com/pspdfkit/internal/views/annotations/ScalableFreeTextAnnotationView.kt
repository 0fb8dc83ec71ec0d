package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.configuration.AnnotationConfigurationRegistry
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import kotlin.math.abs

/**
 * Shows a free text annotation as its text in a text field over the annotation's rectangle, at the
 * size that the page's zoom gives it; the text field's rectangle ([editTextRect]) lies within the
 * view, turned for annotations rotated by a quarter.
 */
open class ScalableFreeTextAnnotationView(
    context: Context,
    protected val document: PdfDocument,
    protected val configuration: PdfConfiguration,
    protected val annotationConfiguration: AnnotationConfigurationRegistry,
) : FrameLayout(context), AnnotationView<FreeTextAnnotation>, Recyclable {

    /** The text field that shows (and, while writing, edits) the annotation's text. */
    val editTextView: FreeTextAnnotationView = FreeTextAnnotationView(context).apply {
        background = null
        setPadding(0, 0, 0, 0)
        gravity = Gravity.TOP or Gravity.START
        isFocusable = false
    }

    /** The text field's rectangle in this view's coordinates. */
    val editTextRect = RectF()

    /** View pixels per PDF point: the view's width over the annotation's. */
    val pdfToViewScale: Float
        get() {
            val pdfWidth = abs(pageRect.width())
            return if (pdfWidth > 0f && measuredWidth > 0) measuredWidth / pdfWidth else 1f
        }

    init {
        addView(editTextView)
    }

    override var annotation: FreeTextAnnotation? = null
        set(value) {
            field = value
            editTextView.annotation = value
            if (value != null) {
                val box = value.boundingBox
                layoutParams = OverlayLayoutParams(PdfRect(box.left, box.top, box.right, box.bottom))
            }
            refresh()
        }

    override val isEditable: Boolean
        get() = true

    override fun asView(): View = this

    /** The text field, which listeners may style or watch. */
    fun asFreeTextAnnotationView(): FreeTextAnnotationView = editTextView

    override fun refresh() {
        val annotation = annotation
        editTextView.setText(annotation?.contents ?: "")
        if (annotation != null) {
            editTextView.setTextColor(annotation.textColor)
            editTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotation.textSize * pdfToViewScale)
            setBackgroundColor(annotation.fillColor)
            alpha = annotation.alpha
        } else {
            setBackgroundColor(Color.TRANSPARENT)
        }
        requestLayout()
    }

    /** Takes the annotation's bounding box as the view's rectangle again. */
    override fun refreshBoundingBox() {
        annotation?.boundingBox?.let { box -> pageRect.set(box) }
        requestLayout()
    }

    /** The page was moved or zoomed: the view takes its new size, and its text the new scale. */
    open fun onPageViewUpdated(pageToViewTransform: Matrix, pageScale: Float) {
        pageRect.updateScreenRect(pageToViewTransform)
        refresh()
    }

    /** Sets [editTextRect] for an annotation rotated by a quarter: the text runs along the view's height. */
    open fun updateEditTextRectRotation90(annotation: FreeTextAnnotation) {
        editTextRect.set(0f, 0f, measuredHeight.toFloat(), measuredWidth.toFloat())
    }

    open fun measureChildren() {
        editTextView.measure(
            MeasureSpec.makeMeasureSpec(Math.ceil(editTextRect.width().toDouble()).toInt(), MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(Math.ceil(editTextRect.height().toDouble()).toInt(), MeasureSpec.EXACTLY),
        )
    }

    open fun layoutChildren() {
        val rotation = annotation?.rotation ?: 0
        editTextView.rotation = rotation.toFloat()
        if (rotation == 90 || rotation == 270) {
            // The field is laid out at its turned size about the view's centre, then turned.
            val left = (width - editTextRect.width()) / 2f
            val top = (height - editTextRect.height()) / 2f
            editTextView.layout(left.toInt(), top.toInt(), (left + editTextRect.width()).toInt(), (top + editTextRect.height()).toInt())
        } else {
            editTextView.layout(editTextRect.left.toInt(), editTextRect.top.toInt(), editTextRect.right.toInt(), editTextRect.bottom.toInt())
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        val annotation = annotation
        val rotation = annotation?.rotation ?: 0
        if (annotation != null && (rotation == 90 || rotation == 270)) {
            updateEditTextRectRotation90(annotation)
        } else {
            editTextRect.set(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
        }
        if (annotation != null) {
            editTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, annotation.textSize * pdfToViewScale)
        }
        measureChildren()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        layoutChildren()
    }

    override fun recycle() {
        annotation = null
    }
}

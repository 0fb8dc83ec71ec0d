/*
 * Shows a note, file or sound annotation as its icon over the annotation's rectangle. Setting the
 * annotation places the view over its bounding box and calls refresh. Refresh takes the icon,
 * tint, description and alpha from the annotation. Recycling sets the annotation to null through
 * the same setter, which clears the image.
 */
package com.pspdfkit.internal.views.annotations

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.ui.overlay.OverlayLayoutParams

/** Shows a note or file annotation as its icon. */
open class IconAnnotationView(
    context: Context,
    configuration: PdfConfiguration,
) : BaseIconAnnotationView(context, configuration)

/**
 * Shows an annotation as its icon (note, file or sound), in the annotation's colour, over the
 * annotation's rectangle.
 */
abstract class BaseIconAnnotationView(
    context: Context,
    protected val configuration: PdfConfiguration,
) : AppCompatImageView(context), AnnotationView<Annotation>, Recyclable {

    init {
        // FIT_CENTER keeps the icon's proportions when the bounding box has other ones, centring
        // it in the box.
        scaleType = ScaleType.FIT_CENTER
    }

    override var annotation: Annotation? = null
        set(value) {
            field = value
            // A null annotation keeps the last layout params; only the image is cleared.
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
        val annotation = annotation
        if (annotation == null) {
            setImageDrawable(null)
            return
        }
        setImageResource(PresentationUtils.getAnnotationIconRes(annotation))
        // The tint colours the whole icon in the annotation's colour.
        imageTintList = ColorStateList.valueOf(PresentationUtils.getAnnotationColor(annotation))
        contentDescription = annotation.contents
        alpha = annotation.alpha
    }

    override fun recycle() {
        annotation = null
    }
}

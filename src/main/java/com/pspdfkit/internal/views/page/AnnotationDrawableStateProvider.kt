package com.pspdfkit.internal.views.page

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.internal.utilities.TransformationUtils

/**
 * The touch state that the page draws its annotations with: the link under the finger is
 * highlighted until the finger lifts.
 */
class AnnotationDrawableStateProvider(private val pageLayout: PageLayout) {
    private var touchedLinkAnnotation: LinkAnnotation? = null
    private val highlightPaint = Paint().apply { color = LINK_HIGHLIGHT_COLOR }
    private val rect = RectF()

    fun setTouchedLinkAnnotation(annotation: LinkAnnotation) {
        touchedLinkAnnotation = annotation
        pageLayout.invalidate()
    }

    fun clearTouchedLinkAnnotation() {
        if (touchedLinkAnnotation != null) {
            touchedLinkAnnotation = null
            pageLayout.invalidate()
        }
    }

    /** Draws the highlight of the touched link over the page. */
    fun draw(canvas: Canvas) {
        val link = touchedLinkAnnotation ?: return
        rect.set(link.boundingBox)
        TransformationUtils.convertPdfRectToViewRect(rect, pageLayout.getPdfToViewTransformation(null))
        rect.sort()
        canvas.drawRect(rect, highlightPaint)
    }

    private companion object {
        const val LINK_HIGHLIGHT_COLOR = 0x402196F3
    }
}

/*
 * Draws a link annotation as a rounded rectangle with a filled background and a stroked border,
 * and switches to highlight paints while it is pressed. The four paints live in the companion
 * object, so every instance shares them, and the first draw styles them from the annotation theme
 * configuration. Touch callbacks only change which paint pair the current fields point to; draw
 * reads those fields, and a tap runs the link's action through the action resolver.
 */
package com.pspdfkit.internal.annotations.drawing

import com.pspdfkit.annotations.BlendMode
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.actions.ActionResolver
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.internal.annotations.AnnotationDrawable
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.setPaintBlendMode

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.drawscope.DrawContext

internal class LinkAnnotationDrawable(annotation: LinkAnnotation, private val actionResolver: ActionResolver) :
    AnnotationDrawable(annotation) {

    /**
     * This holds a reference to a shared paint, so styling applied later in init shows up here
     * without reassigning the field.
     */
    private var currentBackgroundPaint = backgroundPaint
    private var currentBorderPaint = borderPaint

    /**
     * This is true from onTouchDown until the next onTouchUp, or until an onTouchReset clears it.
     */
    private var highlighted = false

    override fun draw(drawContext: DrawContext) {
        super.draw(drawContext)

        // Lazily initialize all paints.
        if (!paintInitialized) {
            // The first draw of any instance styles the shared paints for all instances.
            init()
        }

        // Draw background and border rect.
        val corner = 2.0f * drawContext.density.density
        val boundingRect = pagePosition.screenRect
        // The background is filled before the border is stroked, so the border is drawn on top.
        // The corner radius is 2 dp, for example 6 px at density 3.
        drawContext.canvas.drawRoundRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom, corner, corner, currentBackgroundPaint)
        drawContext.canvas.drawRoundRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom, corner, corner, currentBorderPaint)
    }

    /**
     * Returns true only when a highlight was cleared, so callers can tell that the look changed.
     * Returns false when nothing was pressed.
     */
    override fun onTouchReset(): Boolean {
        if (highlighted) {
            highlighted = false
            currentBackgroundPaint = backgroundPaint
            currentBorderPaint = borderPaint
            return true
        }
        return false
    }

    /**
     * Always reports the event as handled.
     */
    override fun onTouchDown(): Boolean {
        highlighted = true
        currentBackgroundPaint = highlightBackgroundPaint
        currentBorderPaint = highlightBorderPaint
        return true
    }

    override fun onTouchUp(): Boolean {
        highlighted = false
        currentBackgroundPaint = backgroundPaint
        currentBorderPaint = borderPaint
        return true
    }

    /**
     * Returns true in every case, including when the annotation is not a LinkAnnotation or has no
     * action.
     */
    override fun onTap(): Boolean {
        val pdfAnnotation = annotation
        if (pdfAnnotation !is LinkAnnotation) {
            return true
        }

        pdfAnnotation.action?.let {
            actionResolver.executeAction(it, ActionSender(annotation))
        }

        return true
    }

    private fun init() {
        // Throws IllegalStateException if no theme configuration is available. The flag is set
        // only after this check, so a failed draw tries again next time.
        val annotationThemeConfiguration = checkNotNull(ConfigurationUtils.getAnnotationThemeConfiguration())
        paintInitialized = true

        // All four paints use DARKEN blending. The fill paints cover the rectangle, and the stroke
        // paints outline it.
        backgroundPaint.style = PaintingStyle.Fill
        backgroundPaint.setPaintBlendMode(BlendMode.DARKEN)
        backgroundPaint.color = Color(annotationThemeConfiguration.linkAnnotationBackgroundColor)

        borderPaint.style = PaintingStyle.Stroke
        borderPaint.setPaintBlendMode(BlendMode.DARKEN)
        borderPaint.color = Color(annotationThemeConfiguration.linkAnnotationBorderColor)

        highlightBackgroundPaint.style = PaintingStyle.Fill
        highlightBackgroundPaint.setPaintBlendMode(BlendMode.DARKEN)
        highlightBackgroundPaint.color = Color(annotationThemeConfiguration.linkAnnotationHighlightBackgroundColor)

        highlightBorderPaint.style = PaintingStyle.Stroke
        highlightBorderPaint.setPaintBlendMode(BlendMode.DARKEN)
        highlightBorderPaint.color = Color(annotationThemeConfiguration.linkAnnotationHighlightBorderColor)
    }

    companion object {

        private val backgroundPaint = Paint()
        private val borderPaint = Paint()
        private val highlightBackgroundPaint = Paint()
        private val highlightBorderPaint = Paint()
        /**
         * Ensures init styles the shared paints only once.
         */
        private var paintInitialized = false
    }
}

package com.pspdfkit.internal.annotations.drawing

import com.pspdfkit.annotations.BlendMode
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.actions.ActionResolver
import com.pspdfkit.annotations.actions.ActionSender
import com.pspdfkit.internal.annotations.AnnotationDrawable
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.setPaintBlendMode

import unnamed.ColorUtils2
import unnamed.DrawContext
import unnamed.DrawPaintImpl
import unnamed.DrawPaints

/**
 * The four paints live in the companion object, so every link drawable shares them; instances only
 * switch which shared paint they point at.
 */
internal class LinkAnnotationDrawable(annotation: LinkAnnotation, private val actionResolver: ActionResolver) :
    AnnotationDrawable(annotation) {

    /**
     * Start in the normal state; touch callbacks swap these references and never change the shared
     * paints themselves.
     */
    private var currentBackgroundPaint = backgroundPaint
    private var currentBorderPaint = borderPaint

    private var highlighted = false

    override fun draw(drawContext: DrawContext) {
        super.draw(drawContext)

        // Lazily initialize all paints.
        if (!paintInitialized) {
            init()
        }

        // Draw background and border rect.
        val corner = 2.0f * drawContext.scale.density
        val boundingRect = pagePosition.screenRect
        drawContext.canvas.drawRoundRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom, corner, corner, currentBackgroundPaint)
        // The border is drawn after the background so it stays on top of the fill.
        drawContext.canvas.drawRoundRect(boundingRect.left, boundingRect.top, boundingRect.right, boundingRect.bottom, corner, corner, currentBorderPaint)
    }

    /**
     * Returns true only when a highlight was actually cleared, false when nothing changed.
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
     * The tap is always reported as handled, even without a link annotation or an action.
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
        val annotationThemeConfiguration = ConfigurationUtils.getAnnotationThemeConfiguration()
        paintInitialized = true

        (backgroundPaint as DrawPaintImpl).setStyle(0)
        // Darken keeps the darker of paint and page per channel, so page content under the link
        // stays visible.
        backgroundPaint.setPaintBlendMode(BlendMode.DARKEN)
        (backgroundPaint as DrawPaintImpl).setColor(ColorUtils2.colorFromArgb(annotationThemeConfiguration.linkAnnotationBackgroundColor))

        (borderPaint as DrawPaintImpl).setStyle(1)
        borderPaint.setPaintBlendMode(BlendMode.DARKEN)
        (borderPaint as DrawPaintImpl).setColor(ColorUtils2.colorFromArgb(annotationThemeConfiguration.linkAnnotationBorderColor))

        (highlightBackgroundPaint as DrawPaintImpl).setStyle(0)
        highlightBackgroundPaint.setPaintBlendMode(BlendMode.DARKEN)
        (highlightBackgroundPaint as DrawPaintImpl).setColor(ColorUtils2.colorFromArgb(annotationThemeConfiguration.linkAnnotationHighlightBackgroundColor))

        (highlightBorderPaint as DrawPaintImpl).setStyle(1)
        highlightBorderPaint.setPaintBlendMode(BlendMode.DARKEN)
        (highlightBorderPaint as DrawPaintImpl).setColor(ColorUtils2.colorFromArgb(annotationThemeConfiguration.linkAnnotationHighlightBorderColor))
    }

    companion object {

        private val backgroundPaint = DrawPaints.create()
        private val borderPaint = DrawPaints.create()
        private val highlightBackgroundPaint = DrawPaints.create()
        private val highlightBorderPaint = DrawPaints.create()
        private var paintInitialized = false
    }
}

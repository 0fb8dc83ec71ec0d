/*
 * Refits a free-text annotation's font to its box while the box is being resized.
 * isContentScalingAvailable decides whether a touch event qualifies for scaling. scale then
 * recomputes textSize from the new box dimensions, using the paint supplied by the implementing
 * class.
 */
package com.pspdfkit.internal.views.annotations

import android.graphics.Paint
import android.view.MotionEvent

import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.calculateFittedTextSize
import com.pspdfkit.internal.utilities.padding

/**
 * Mix-in interface for annotation content scalers that resize the font size of the [Annotation]'s
 * contents on resize.
 */
interface FreetextAnnotationFontScaler : AnnotationContentScaler {

    /**
     * The font scaling paint which will be used for [AnnotationContentScaler.scale].
     */
    val paintForFontScalingCalculation: Paint?

    override fun isContentScalingAvailable(
        annotation: Annotation,
        mode: EditMode,
        configuration: PdfConfiguration,
        event: MotionEvent?
    ): Boolean {
        val text = annotation.contents
        // All four conditions must hold: the contents are non-empty, the event is a move (a null
        // event fails), the configuration flag is on, and the bottom-right handle is being
        // dragged.
        return !text.isNullOrEmpty() &&
            event?.action == MotionEvent.ACTION_MOVE &&
            configuration.selectedAnnotationFontScalingOnResizeEnabled &&
            mode.getEditModeHandle().scaleHandle == AnnotationSelectionLayout.ScaleHandle.BOTTOM_RIGHT
    }

    override fun scale(
        annotation: Annotation,
        oldBoundingBox: PdfRect,
        newBoundingBox: PdfRect
    ) {
        val text = annotation.contents?.takeIf { it.isNotEmpty() } ?: return
        if (annotation !is FreeTextAnnotation) return
        // Only a change in width or height triggers a recalculation, so a plain move keeps the
        // current font size.
        if (oldBoundingBox.width() != newBoundingBox.width() || oldBoundingBox.height() != newBoundingBox.height()) {
            // Padding is removed from both sides. For example, padding 4 on a 100 by 50 box leaves
            // 92 by 42 for the text.
            val padding = annotation.padding * 2
            // If the paint is null, the method returns before textSize is assigned.
            annotation.textSize = calculateFittedTextSize(
                text,
                paintForFontScalingCalculation ?: return,
                newBoundingBox.width() - padding,
                newBoundingBox.height() - padding,
                true,
                true,
                false
            )
        }
    }
}

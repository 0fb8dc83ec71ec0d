package com.pspdfkit.internal.views.page.handler

import android.graphics.RectF
import com.pspdfkit.annotations.BaseRectsAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import kotlin.math.abs

/** Internal [PageModeHandler] which deals with redaction annotations. */
internal class RedactionModeHandler(
    handler: AnnotatingSpecialModeHandler,
    variant: AnnotationToolVariant
) :
    MarkupAnnotationModeHandler(handler, variant) {

    override val onlyIncludeFullWords = false
    override val annotationTool = AnnotationTool.REDACTION

    // Indicates whether the current interaction will translate to a selection of text rects or
    // a free drawing area rect (depending on whether drawing started over text or not).
    private var isRedactingText: Boolean = false

    override fun getPageModeHandlerType(): PageModeHandlerType = PageModeHandlerType.REDACTION_ANNOTATION

    override fun onMarkingUpStarted(startingPoint: RectF) {
        // Decided once, when the stroke starts. It then holds for the whole interaction and picks
        // text highlighting or a free rectangle, how rects are applied, and how validity is
        // judged.
        isRedactingText = checkIfTextWasHit(startingPoint)
    }

    override fun mergeMarkupAnnotations(): Boolean {
        return false
    }

    override fun highlightTextRects(): Boolean {
        // Only highlight text rects if it was determined that we were selecting over text.
        return isRedactingText
    }

    override fun getShowSelectionRect(): Boolean {
        // Only show the selection rect if we are not selecting over text.
        return !isRedactingText
    }

    override fun applyRectsToAnnotation(annotation: BaseRectsAnnotation, textRects: List<RectF>, boundingBox: RectF) {
        // If we were selecting over text do the same as the base implementation does.
        if (isRedactingText) {
            super.applyRectsToAnnotation(annotation, textRects, boundingBox)
            return
        }

        // Otherwise set the bounding box as the rect.
        val layout = pageLayout ?: return

        val pdfToViewTransformation = layout.getPdfToViewTransformation(null)

        // Convert the drawn bounding box to PDF coordinates.
        val pdfBoundingBox = RectF()
        // Converted to PDF points so that the MINIMUM_SIZE_PT check compares in the same unit.
        TransformationUtils.convertViewRectToPdfRect(boundingBox, pdfBoundingBox, pdfToViewTransformation)
        annotation.boundingBox = pdfBoundingBox
        // For free drawing, the single rect equals the bounding box, so the redaction covers
        // exactly the dragged area.
        annotation.rects = listOf(pdfBoundingBox)
    }

    override fun createAnnotation(textRects: List<RectF>): BaseRectsAnnotation {
        // Rects start empty and are filled in later by applyRectsToAnnotation().
        val annotation = RedactionAnnotation(pageIndex, emptyList())
        annotation.color = handler.color
        annotation.fillColor = handler.fillColor
        annotation.outlineColor = handler.outlineColor
        annotation.overlayText = handler.overlayText
        annotation.setRepeatOverlayText(handler.repeatOverlayText)
        annotation.setRepeatOverlayText(handler.repeatOverlayText)
        return annotation
    }

    override fun finishEditing() {
        annotation?.let { annotation ->
            val document = document ?: return
            // This runs before super.finishEditing(), and the field is cleared, so a tap-sized
            // annotation is removed and not handed on to the base class.
            if (!isValidAnnotation(annotation)) {
                handler.launchAnnotationProviderOperation {
                    // Remove the annotation if the user released the finger with no actual changes (tap).
                    document.annotationProvider.removeAnnotationFromPage(annotation)
                }
                this.annotation = null
            }
        }

        super.finishEditing()
    }

    // We override this here, so annotations which are too small are considered invalid and deleted immediately.
    override fun isValidAnnotation(annotation: BaseRectsAnnotation): Boolean {
        // For normal user interaction, we also allow selections which only have a bounding box.
        if (abs(annotation.boundingBox.width()) > MINIMUM_SIZE_PT &&
            abs(annotation.boundingBox.height()) > MINIMUM_SIZE_PT
        ) {
            return true
        }

        // But only if we're actually selecting over text.
        if (isRedactingText && annotation.rects.isNotEmpty()) {
            return true
        }

        val rects = annotation.rects
        if (rects != null && rects.isEmpty()) {
            return false
        }

        // Otherwise at least one rect must exceed the minimum in both width and height.
        for (rect in rects) {
            if (abs(rect.width()) > MINIMUM_SIZE_PT && abs(rect.height()) > MINIMUM_SIZE_PT) {
                return true
            }
        }
        return false
    }

    /**
     * Determines if text was hit by the input rect.
     *
     * @param rect The rect to test for text under it in view coordinates.
     * @return `true` if any text rects were intersected, `false` otherwise.
     */
    private fun checkIfTextWasHit(rect: RectF): Boolean {
        val document = document ?: return false
        val layout = pageLayout ?: return false

        val pdfToViewTransformation = layout.getPdfToViewTransformation(null)
        val drawingBoundingBox = RectF()
        TransformationUtils.convertViewRectToPdfRect(rect, drawingBoundingBox, pdfToViewTransformation)

        // This is used to determine if any text was intersected by the drawing rect.
        return document.getPageTextRects(pageIndex, drawingBoundingBox, true, false).isNotEmpty()
    }

    companion object {

        // Minimum width and height in PDF points of a valid redaction that is not made over text.
        const val MINIMUM_SIZE_PT = 20
    }

}

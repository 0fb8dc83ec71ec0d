package com.pspdfkit.internal.views.page;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.FreeTextAnnotation;
import com.pspdfkit.internal.utilities.PresentationUtils;

import java.util.EnumSet;

/**
 * Heuristics for deciding whether an annotation may be shown in the *overlay*.
 */
public final class AnnotationOverlayHeuristicsKt {

    /**
     * Threshold (points) below which the *smaller* side of the FreeText bounding box is considered
     * "text-sized".
     */
    private static final float MAX_TINY_FREETEXT_MIN_SIDE_PT = 12f;

    /**
     * Maximum bounding-box area (pt²) for the "tiny FreeText label" prefer-page heuristic.
     */
    private static final float MAX_TINY_FREETEXT_AREA_PT2 = 200f;

    /**
     * Minimum ratio of {@code textSize / minSide} required for the "tiny FreeText label" heuristic.
     */
    private static final float MIN_TEXT_TO_BOX_SIDE_RATIO = 0.8f;

    /**
     * Order matters. A signature goes to the overlay even when its type is not configured. AutoCAD
     * SHX text and tiny FreeText labels stay on the page before the configured types are
     * consulted.
     */
    public static final boolean shouldBeDisplayedInOverlayIfVisible(
            Annotation annotation, EnumSet<AnnotationType> configuredAnnotationTypes) {

        if (annotation.isSignature()) {
            return true;
        }
        if (PresentationUtils.isAutoCadShxText(annotation)) {
            return false;
        }
        if (shouldPreferPageRenderingForTinyFreeText(annotation)) {
            return false;
        }
        return configuredAnnotationTypes.contains(annotation.getType());
    }

    /**
     * Example: a 10×8 pt box with 8 pt text has minSide 8 ≤ 12, area 80 ≤ 200 and ratio 1.0 ≥ 0.8,
     * so it prefers the page. With 6 pt text the ratio is 0.75, which gives false.
     */
    private static boolean shouldPreferPageRenderingForTinyFreeText(Annotation annotation) {
        if (annotation.getType() != AnnotationType.FREETEXT) {
            return false;
        }
        // A FREETEXT annotation that is not a FreeTextAnnotation instance falls through to the
        // configured-type check.
        final FreeTextAnnotation freeText = (annotation instanceof FreeTextAnnotation) ? (FreeTextAnnotation) annotation : null;
        if (freeText == null) {
            return false;
        }
        // Callouts never take this heuristic, whatever their size.
        if (freeText.getIntent() == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
            return false;
        }
        // abs keeps an inverted rectangle's size positive. Zero sizes are rejected next, which
        // also keeps the division below off zero.
        final float boxW = Math.abs(freeText.getBoundingBox().width());
        final float boxH = Math.abs(freeText.getBoundingBox().height());
        final float textSize = freeText.getTextSize();
        if (boxW <= 0f || boxH <= 0f || textSize <= 0f) {
            return false;
        }
        final float minSide = Math.min(boxW, boxH);
        if (minSide > MAX_TINY_FREETEXT_MIN_SIDE_PT) {
            return false;
        }
        final float areaPt2 = boxW * boxH;
        if (areaPt2 > MAX_TINY_FREETEXT_AREA_PT2) {
            return false;
        }
        final float ratio = textSize / minSide;
        return ratio >= MIN_TEXT_TO_BOX_SIDE_RATIO;
    }
}

/*
 * Lists the toolbar's creation tools and maps each to the annotation type it produces.
 * toAnnotationType groups related tools under one type, so instant, measurement and ink-like tools
 * report the type of the shape or mark they share.
 */
package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationType;

/**
 * The tools of the annotation creation toolbar, and the type of the configuration's enabled
 * tools.
 */
public enum AnnotationTool {
    /**
     * Twenty-nine constants; any one added here returns NONE from toAnnotationType until it gets a
     * case below.
     */
    NONE, HIGHLIGHT, UNDERLINE, STRIKEOUT, SQUIGGLY, NOTE, FREETEXT, FREETEXT_CALLOUT, INK, ERASER,
    SIGNATURE, STAMP, SOUND, LINE, SQUARE, CIRCLE, POLYGON, POLYLINE, REDACTION, ANNOTATION_MULTI_SELECTION,
    INSTANT_COMMENT_MARKER, INSTANT_HIGHLIGHT_COMMENT, MEASUREMENT_DISTANCE, MEASUREMENT_PERIMETER,
    MEASUREMENT_AREA_POLYGON, MEASUREMENT_AREA_ELLIPSE, MEASUREMENT_AREA_RECT, MEASUREMENT_SCALE_CALIBRATION, MAGIC_INK;

    /** The type of the annotations that this tool creates; NONE for tools that create none. */
    @NonNull
    public AnnotationType toAnnotationType() {
        switch (this) {
            case HIGHLIGHT:
            case INSTANT_HIGHLIGHT_COMMENT:
                return AnnotationType.HIGHLIGHT;
            case UNDERLINE:
                return AnnotationType.UNDERLINE;
            case STRIKEOUT:
                return AnnotationType.STRIKEOUT;
            case SQUIGGLY:
                return AnnotationType.SQUIGGLY;
            case NOTE:
            case INSTANT_COMMENT_MARKER:
                return AnnotationType.NOTE;
            case FREETEXT:
            case FREETEXT_CALLOUT:
                return AnnotationType.FREETEXT;
            // Three tools give INK, so a caller comparing types cannot tell ERASER or MAGIC_INK
            // from INK.
            case INK:
            case MAGIC_INK:
            case ERASER:
                return AnnotationType.INK;
            case STAMP:
                return AnnotationType.STAMP;
            case SOUND:
                return AnnotationType.SOUND;
            // Measurement tools map onto the shape they draw: distance and scale calibration are
            // lines, perimeter a polyline, and the area tools a polygon, circle or square.
            case LINE:
            case MEASUREMENT_DISTANCE:
            case MEASUREMENT_SCALE_CALIBRATION:
                return AnnotationType.LINE;
            case SQUARE:
            case MEASUREMENT_AREA_RECT:
                return AnnotationType.SQUARE;
            case CIRCLE:
            case MEASUREMENT_AREA_ELLIPSE:
                return AnnotationType.CIRCLE;
            case POLYGON:
            case MEASUREMENT_AREA_POLYGON:
                return AnnotationType.POLYGON;
            case POLYLINE:
            case MEASUREMENT_PERIMETER:
                return AnnotationType.POLYLINE;
            case REDACTION:
                return AnnotationType.REDACT;
            // Reached by NONE, SIGNATURE and ANNOTATION_MULTI_SELECTION, the tools with no case of
            // their own.
            default:
                return AnnotationType.NONE;
        }
    }
}

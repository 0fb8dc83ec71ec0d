package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.AnnotationType;

/**
 * Specifies the types of annotations that can be created.
 */
public enum AnnotationCreationMode {

    /**
     * No annotation creation mode.
     */
    NONE(AnnotationType.NONE),

    /**
     * Text highlight annotations.
     */
    HIGHLIGHT(AnnotationType.HIGHLIGHT),

    /**
     * Text strikeout annotations.
     */
    STRIKEOUT(AnnotationType.STRIKEOUT),

    /**
     * Text underline annotations.
     */
    UNDERLINE(AnnotationType.UNDERLINE),

    /**
     * Text squiggly underline annotations.
     */
    SQUIGGLY(AnnotationType.SQUIGGLY),

    /**
     * Free text annotations.
     */
    FREETEXT(AnnotationType.FREETEXT),

    /**
     * Ink annotations.
     */
    INK(AnnotationType.INK),

    /**
     * Note annotations.
     */
    NOTE(AnnotationType.NOTE),

    /**
     * Stamp annotations.
     */
    STAMP(AnnotationType.STAMP),

    /**
     * Image stamp annotations.
     */
    IMAGE(AnnotationType.STAMP);

    /**
     * IMAGE and STAMP both map to STAMP, so an AnnotationType cannot be mapped back to a unique
     * creation mode.
     */
    private final AnnotationType annotationType;

    AnnotationCreationMode(AnnotationType annotationType) {
        this.annotationType = annotationType;
    }

    public final AnnotationType toAnnotationType() {
        return annotationType;
    }
}

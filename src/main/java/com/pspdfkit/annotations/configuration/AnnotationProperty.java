package com.pspdfkit.annotations.configuration;

/**
 * The properties of an annotation that its inspector and tools may offer to change.
 */
public enum AnnotationProperty {
    COLOR,
    FILL_COLOR,
    OUTLINE_COLOR,
    THICKNESS,
    BORDER_STYLE,
    ANNOTATION_ALPHA,
    ANNOTATION_NOTE,
    LINE_ENDS,
    LINE_ENDS_FILL_COLOR,
    TEXT_SIZE,
    FONT,
    NOTE_ICON,
    OVERLAY_TEXT,
    REPEAT_OVERLAY_TEXT,
    SCALE,
    MEASUREMENT_PRECISION
}

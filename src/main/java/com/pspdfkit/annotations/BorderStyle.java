package com.pspdfkit.annotations;

/**
 * Border (line) styles of an annotation.
 */
public enum BorderStyle {
    NONE, SOLID, DASHED, BEVELED, INSET, UNDERLINE, UNKNOWN
}

package com.pspdfkit.annotations;

/**
 * Annotation flags of the PDF specification, in the order of their bits (INVISIBLE is bit 0).
 */
public enum AnnotationFlags {
    INVISIBLE, HIDDEN, PRINT, NOZOOM, NOROTATE, NOVIEW, READONLY, LOCKED, TOGGLENOVIEW, LOCKEDCONTENTS
}

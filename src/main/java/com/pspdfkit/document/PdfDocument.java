package com.pspdfkit.document;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.AnnotationProvider;

/**
 * An open PDF document. (Written by part API-ANNOT with the one member its lines call; part
 * API-DOC holds the whole class.)
 */
public interface PdfDocument {
    /** The annotations of the document. */
    @NonNull
    AnnotationProvider getAnnotationProvider();
}

package com.pspdfkit.document.checkpoint;

/** When a document's checkpoint (a copy of its unsaved changes) is written. */
public enum PdfDocumentCheckpointingStrategy {
    /** Only when asked to. */
    MANUAL,
    /** Now and then while the document holds changes. */
    TIMED,
    /** After every change. */
    IMMEDIATE
}

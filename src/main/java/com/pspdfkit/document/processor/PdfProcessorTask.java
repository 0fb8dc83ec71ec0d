package com.pspdfkit.document.processor;

/** A processing job on a document. Holds, as yet, what a processed copy does with the annotations. */
public final class PdfProcessorTask {
    private PdfProcessorTask() {}

    /** What happens to the annotations in a processed copy. */
    public enum AnnotationProcessingMode {
        /** Kept as they are, still editable. */
        KEEP,
        /** Drawn into the page content. */
        FLATTEN,
        /** Removed. */
        DELETE,
        /** Flattened if they print, removed if not. */
        PRINT
    }
}

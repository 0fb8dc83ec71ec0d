package com.pspdfkit.document.printing;

import androidx.annotation.NonNull;

import com.pspdfkit.document.processor.PdfProcessorTask;

/** How a document is printed: with its annotations (as they print) or without them. */
public class PrintOptions {
    private final boolean printAnnotations;

    public PrintOptions(boolean printAnnotations) {
        this.printAnnotations = printAnnotations;
    }

    public boolean isPrintAnnotations() {
        return printAnnotations;
    }

    /** What the printed copy does with the annotations. */
    @NonNull
    public PdfProcessorTask.AnnotationProcessingMode getAnnotationProcessingMode() {
        return printAnnotations ? PdfProcessorTask.AnnotationProcessingMode.PRINT : PdfProcessorTask.AnnotationProcessingMode.DELETE;
    }
}

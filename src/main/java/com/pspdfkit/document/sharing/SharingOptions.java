package com.pspdfkit.document.sharing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.processor.PdfProcessorTask;

/** How a document is shared: its file's name, and what the shared copy does with the annotations. */
public class SharingOptions {
    @NonNull private final PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode;
    @Nullable private final String documentName;

    public SharingOptions(@NonNull PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode) {
        this(annotationProcessingMode, null);
    }

    public SharingOptions(@Nullable String documentName) {
        this(PdfProcessorTask.AnnotationProcessingMode.KEEP, documentName);
    }

    public SharingOptions(@NonNull PdfProcessorTask.AnnotationProcessingMode annotationProcessingMode, @Nullable String documentName) {
        this.annotationProcessingMode = annotationProcessingMode;
        this.documentName = documentName;
    }

    @NonNull
    public PdfProcessorTask.AnnotationProcessingMode getAnnotationProcessingMode() {
        return annotationProcessingMode;
    }

    /** The processing that makes the shared copy of the document: its annotations as the mode says. */
    @NonNull
    public PdfProcessorTask getProcessorTask(@NonNull PdfDocument document) {
        return PdfProcessorTask.fromDocument(document).changeAllAnnotations(annotationProcessingMode);
    }

    /** The shared file's name without its extension; null takes the document's title. */
    @Nullable
    public String getDocumentName() {
        return documentName;
    }
}

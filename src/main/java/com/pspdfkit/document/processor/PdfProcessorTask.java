package com.pspdfkit.document.processor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.jni.NativeProcessOperation;
import com.pspdfkit.internal.jni.NativeProcessorConfiguration;
import com.pspdfkit.internal.model.InternalPdfDocument;

import java.util.ArrayList;
import java.util.List;

/**
 * A processing job: a copy of a document (or a new, empty one) with new pages added, each at its
 * index in the pages made so far, in the order that they are added; then its annotations kept,
 * drawn into the pages or removed. {@link PdfProcessor} runs it.
 */
public final class PdfProcessorTask {
    @Nullable private final PdfDocument document;
    @NonNull private final List<NewPage> newPages = new ArrayList<>();
    @NonNull private final List<Integer> newPageIndexes = new ArrayList<>();
    @NonNull private AnnotationProcessingMode annotationProcessingMode = AnnotationProcessingMode.KEEP;

    private PdfProcessorTask(@Nullable PdfDocument document) {
        this.document = document;
    }

    /** A task that makes a new document, with no pages until some are added. */
    @NonNull
    public static PdfProcessorTask empty() {
        return new PdfProcessorTask(null);
    }

    /** A task that makes a new document of the one page. */
    @NonNull
    public static PdfProcessorTask newPage(@NonNull NewPage newPage) {
        return empty().addNewPage(newPage, 0);
    }

    /** A task that makes a copy of the document, with its unsaved changes. */
    @NonNull
    public static PdfProcessorTask fromDocument(@NonNull PdfDocument document) {
        return new PdfProcessorTask(document);
    }

    /** Inserts the page at the index; an index past the last page appends it. */
    @NonNull
    public PdfProcessorTask addNewPage(@NonNull NewPage newPage, int destinationIndex) {
        newPages.add(newPage);
        newPageIndexes.add(destinationIndex);
        return this;
    }

    /** What happens to the annotations of all pages, form fields included. */
    @NonNull
    public PdfProcessorTask changeAllAnnotations(@NonNull AnnotationProcessingMode processingMode) {
        annotationProcessingMode = processingMode;
        return this;
    }

    /** The task as the engine runs it. */
    @NonNull
    NativeProcessorConfiguration toNative() {
        NativeProcessorConfiguration configuration = NativeProcessorConfiguration.create(
                document == null ? null : ((InternalPdfDocument) document).getNativeDocument());
        for (int i = 0; i < newPages.size(); i++) {
            configuration.addNewPage(newPages.get(i).toNative(), newPageIndexes.get(i));
        }
        configuration.setAnnotationProcessing(toNative(annotationProcessingMode));
        return configuration;
    }

    @NonNull
    private static NativeProcessOperation toNative(@NonNull AnnotationProcessingMode mode) {
        switch (mode) {
            case FLATTEN:
                return NativeProcessOperation.FLATTEN;
            case DELETE:
                return NativeProcessOperation.REMOVE;
            case PRINT:
                return NativeProcessOperation.PRINT;
            default:
                return NativeProcessOperation.EMBED;
        }
    }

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

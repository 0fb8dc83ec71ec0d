/*
 * Document helpers: save-capability checks for documents and their sources, a pass-through that
 * pushes an annotation's pending property changes to the backend, and unchecked casts from public
 * interfaces to internal implementations.
 */
package com.pspdfkit.internal.utilities;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationProvider;
import com.pspdfkit.document.DocumentSource;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.providers.DataProvider;
import com.pspdfkit.document.providers.WritableDataProvider;
import com.pspdfkit.internal.annotations.AnnotationProviderImpl;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.utils.PdfLog;

public final class PdfDocumentUtilsKt {
    private static final String LOG_TAG = "Nutri.PdfDocumentUtils";

    public static final boolean flushPropertyChangesToBackend(Annotation annotation) {
        annotation.getClass();
        return annotation.syncToBackend$sdk_nutrient();
    }

    public static final boolean getCanSaveToSingleFile(PdfDocument pdfDocument) {
        pdfDocument.getClass();
        // Saving to a single file needs exactly one document source, so multi-source documents are
        // excluded even when writable.
        return pdfDocument.isWritableAndCanSave() && pdfDocument.getDocumentSources().size() == 1;
    }

    public static final boolean isWritable(DocumentSource documentSource) {
        WritableDataProvider writableDataProvider;
        documentSource.getClass();
        boolean canWrite = false;
        // File sources count as writable without any probe of the file itself.
        if (documentSource.isFileSource()) {
            return true;
        }
        DataProvider dataProvider = documentSource.getDataProvider();
        if (dataProvider instanceof WritableDataProvider) {
            writableDataProvider = (WritableDataProvider) dataProvider;
        } else {
            writableDataProvider = null;
        }
        // Providers that do not implement WritableDataProvider are read-only.
        if (writableDataProvider == null) {
            return false;
        }
        try {
            canWrite = writableDataProvider.canWrite();
        } catch (RuntimeException e) {
            PdfLog.e(LOG_TAG, e, "Exception on canWrite, treating the source as read-only.");
        }
        return canWrite;
    }

    public static final InternalPdfDocument asInternalDocument(PdfDocument pdfDocument) {
        pdfDocument.getClass();
        // Throws ClassCastException for any PdfDocument that is not an InternalPdfDocument;
        // asInternal behaves the same for annotation providers.
        return (InternalPdfDocument) pdfDocument;
    }

    public static final AnnotationProviderImpl asInternal(AnnotationProvider annotationProvider) {
        annotationProvider.getClass();
        return (AnnotationProviderImpl) annotationProvider;
    }
}

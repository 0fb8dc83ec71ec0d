package com.pspdfkit.jetpack.compose;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;

import checks.ParameterChecks;

import functions.OneArgFunction;

import listeners.DocumentListenerDefaults;

public final class PdfFragmentExtensionsKt {
    /**
     * Registers a full DocumentListener that passes only page changes, as the new page index, to
     * onPageChanged. Every other event goes to DocumentListenerDefaults. Nothing here removes the
     * listener, so each call adds another one to the fragment.
     */
    public static final void addPageChangedListener(PdfFragment pdfFragment, OneArgFunction onPageChanged) {
        ParameterChecks.checkParameterNotNull("<this>", pdfFragment);
        ParameterChecks.checkParameterNotNull("onPageChanged", onPageChanged);
        pdfFragment.addDocumentListener(new com.pspdfkit.listeners.DocumentListener() {
            @Override
            public final boolean onDocumentClick() {
                return DocumentListenerDefaults.onDocumentClick(this);
            }

            @Override
            public final void onDocumentLoadFailed(Throwable throwable) {
                DocumentListenerDefaults.onDocumentLoadFailed(this, throwable);
            }

            @Override
            public final void onDocumentLoaded(PdfDocument pdfDocument) {
                DocumentListenerDefaults.onDocumentLoaded(this, pdfDocument);
            }

            @Override
            public final boolean onDocumentSave(PdfDocument pdfDocument, DocumentSaveOptions documentSaveOptions) {
                return DocumentListenerDefaults.onDocumentSave(this, pdfDocument, documentSaveOptions);
            }

            @Override
            public final void onDocumentSaveCancelled(PdfDocument pdfDocument) {
                DocumentListenerDefaults.onDocumentSaveCancelled(this, pdfDocument);
            }

            @Override
            public final void onDocumentSaveFailed(PdfDocument pdfDocument, Throwable throwable) {
                DocumentListenerDefaults.onDocumentSaveFailed(this, pdfDocument, throwable);
            }

            @Override
            public final void onDocumentSaved(PdfDocument pdfDocument) {
                DocumentListenerDefaults.onDocumentSaved(this, pdfDocument);
            }

            @Override
            public final void onDocumentZoomed(PdfDocument pdfDocument, int pageIndex, float zoom) {
                DocumentListenerDefaults.onDocumentZoomed(this, pdfDocument, pageIndex, zoom);
            }

            @Override
            public void onPageChanged(PdfDocument pdfDocument, int pageIndex) {
                ParameterChecks.checkParameterNotNull("document", pdfDocument);
                // The document is checked for null but not passed on; callers receive only the
                // page index.
                onPageChanged.invoke(pageIndex);
            }

            @Override
            public final boolean onPageClick(PdfDocument pdfDocument, int pageIndex, MotionEvent motionEvent, PointF pointF, Annotation annotation) {
                return DocumentListenerDefaults.onPageClick(this, pdfDocument, pageIndex, motionEvent, pointF, annotation);
            }

            @Override
            public final void onPageUpdated(PdfDocument pdfDocument, int pageIndex) {
                DocumentListenerDefaults.onPageUpdated(this, pdfDocument, pageIndex);
            }
        });
    }
}

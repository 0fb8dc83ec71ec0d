/*
 * Registers a document listener on a PdfFragment that forwards only page changes, passing the new
 * page index to a one-argument callback. Every other listener method calls the interface's own
 * default through DocumentListener.super, so those events behave as if they were not overridden.
 */
package com.pspdfkit.jetpack.compose;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.ui.PdfFragment;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;


public final class PdfFragmentExtensionsKt {
    /**
     * Both arguments are checked first, so a null fragment or callback throws before anything is
     * registered.
     */
    public static final void addPageChangedListener(PdfFragment pdfFragment, Function1 onPageChanged) {
        Intrinsics.checkNotNullParameter(pdfFragment, "<this>");
        Intrinsics.checkNotNullParameter(onPageChanged, "onPageChanged");
        // Each call registers a new anonymous listener instance.
        pdfFragment.addDocumentListener(new com.pspdfkit.listeners.DocumentListener() {
            // These pass-through overrides add no behaviour; removing one would leave the same
            // interface default in effect.
            @Override
            public final boolean onDocumentClick() {
                return com.pspdfkit.listeners.DocumentListener.super.onDocumentClick();
            }

            @Override
            public final void onDocumentLoadFailed(Throwable throwable) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentLoadFailed(throwable);
            }

            @Override
            public final void onDocumentLoaded(PdfDocument pdfDocument) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentLoaded(pdfDocument);
            }

            @Override
            public final boolean onDocumentSave(PdfDocument pdfDocument, DocumentSaveOptions documentSaveOptions) {
                return com.pspdfkit.listeners.DocumentListener.super.onDocumentSave(pdfDocument, documentSaveOptions);
            }

            @Override
            public final void onDocumentSaveCancelled(PdfDocument pdfDocument) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentSaveCancelled(pdfDocument);
            }

            @Override
            public final void onDocumentSaveFailed(PdfDocument pdfDocument, Throwable throwable) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentSaveFailed(pdfDocument, throwable);
            }

            @Override
            public final void onDocumentSaved(PdfDocument pdfDocument) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentSaved(pdfDocument);
            }

            @Override
            public final void onDocumentZoomed(PdfDocument pdfDocument, int pageIndex, float zoom) {
                com.pspdfkit.listeners.DocumentListener.super.onDocumentZoomed(pdfDocument, pageIndex, zoom);
            }

            // The document must be non-null, but only pageIndex reaches the callback. It arrives
            // boxed as an Integer, and the callback's return value is discarded.
            @Override
            public void onPageChanged(PdfDocument pdfDocument, int pageIndex) {
                Intrinsics.checkNotNullParameter(pdfDocument, "document");
                onPageChanged.invoke(pageIndex);
            }

            @Override
            public final boolean onPageClick(PdfDocument pdfDocument, int pageIndex, MotionEvent motionEvent, PointF pointF, Annotation annotation) {
                // The default's boolean is returned unchanged.
                return com.pspdfkit.listeners.DocumentListener.super.onPageClick(pdfDocument, pageIndex, motionEvent, pointF, annotation);
            }

            @Override
            public final void onPageUpdated(PdfDocument pdfDocument, int pageIndex) {
                com.pspdfkit.listeners.DocumentListener.super.onPageUpdated(pdfDocument, pageIndex);
            }
        });
    }
}

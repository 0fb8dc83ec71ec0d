/*
 * Supplies the default onDocumentSaveFailed callback, picked by bit 16 of documentListeners'
 * defaults. It rejects a null document or Throwable and otherwise does nothing, and its generic
 * invoke returns Unit.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DefaultOnDocumentSaveFailed extends Lambda implements Function2 {

    public static final DefaultOnDocumentSaveFailed INSTANCE = new DefaultOnDocumentSaveFailed(2);

    public DefaultOnDocumentSaveFailed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object throwable) {
        invoke((PdfDocument) pdfDocument, (Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, Throwable throwable) {
        // The document is checked first, so if both arguments are null the reported parameter is
        // index 0.
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(throwable, "<anonymous parameter 1>");
    }
}

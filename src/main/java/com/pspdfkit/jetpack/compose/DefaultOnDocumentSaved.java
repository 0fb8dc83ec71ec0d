/*
 * Supplies the default onDocumentSaved callback for bit 32 of documentListeners' defaults. It does
 * nothing and, unlike the other defaults here that take a document, has no null check.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DefaultOnDocumentSaved extends Lambda implements Function1 {

    public static final DefaultOnDocumentSaved INSTANCE = new DefaultOnDocumentSaved(1);

    public DefaultOnDocumentSaved(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument) {
        invoke((PdfDocument) pdfDocument);
        return Unit.INSTANCE;
    }

    /**
     * A null document is accepted and ignored.
     */
    public final void invoke(PdfDocument pdfDocument) {
    }
}

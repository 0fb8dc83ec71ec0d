/*
 * Provides the shared default onDocumentLoaded callback that documentListeners installs when bit 1
 * of its defaults mask is set.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Default for onDocumentLoaded: only rejects a null document. The generic invoke returns
 * Unit.INSTANCE.
 */
final class DefaultOnDocumentLoaded extends Lambda implements Function1 {

    public static final DefaultOnDocumentLoaded INSTANCE = new DefaultOnDocumentLoaded(1);

    public DefaultOnDocumentLoaded(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument) {
        // An argument that is not a PdfDocument fails at this cast with ClassCastException before
        // the null check runs.
        invoke((PdfDocument) pdfDocument);
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument) {
        Intrinsics.checkNotNullParameter(pdfDocument, "it");
    }
}

/*
 * Supplies the default onPageUpdated callback for bit 1024 of documentListeners' defaults. It
 * rejects a null document, ignores the page index and returns Unit through the generic invoke.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DefaultOnPageUpdated extends Lambda implements Function2 {

    public static final DefaultOnPageUpdated INSTANCE = new DefaultOnPageUpdated(2);

    public DefaultOnPageUpdated(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object pageIndex) {
        // Unboxing through Number accepts any numeric box, so a Long 3 becomes 3, but a null page
        // index throws.
        invoke((PdfDocument) pdfDocument, ((Number) pageIndex).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex) {
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
    }
}

/*
 * Supplies the default onDocumentZoomed callback, selected by bit 512 in documentListeners. It
 * checks only the document for null and ignores the page index and zoom.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DefaultOnDocumentZoomed extends Lambda implements Function3 {
    public static final DefaultOnDocumentZoomed INSTANCE = new DefaultOnDocumentZoomed(3);

    public DefaultOnDocumentZoomed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object pageIndex, Object zoom) {
        // Page index and zoom are unboxed through Number, so any numeric box works (an Integer
        // zoom of 2 becomes 2.0f), but a null in either position throws.
        invoke((PdfDocument) pdfDocument, ((Number) pageIndex).intValue(), ((Number) zoom).floatValue());
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex, float zoom) {
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
    }
}

package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Default for onPageChanged: rejects a null document and ignores the page index. pageIndex must be a
 * non-null Number.
 */
final class DefaultOnPageChanged extends Lambda implements Function2 {

    public static final DefaultOnPageChanged INSTANCE = new DefaultOnPageChanged(2);

    public DefaultOnPageChanged(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object pageIndex) {
        invoke((PdfDocument) pdfDocument, ((Number) pageIndex).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex) {
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
    }
}

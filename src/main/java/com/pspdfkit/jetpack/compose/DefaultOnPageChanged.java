package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Default for onPageChanged: rejects a null document and ignores the page index. obj2 must be a
 * non-null Number.
 */
final class DefaultOnPageChanged extends Lambda implements Function2 {

    public static final DefaultOnPageChanged INSTANCE = new DefaultOnPageChanged(2);

    public DefaultOnPageChanged(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((PdfDocument) obj, ((Number) obj2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex) {
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
    }
}

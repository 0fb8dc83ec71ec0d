/*
 * Supplies the default onDocumentSave callback, chosen by bit 4 of documentListeners' defaults. It
 * returns Boolean.TRUE once both the document and the save options pass their null checks.
 */
package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class DefaultOnDocumentSave extends Lambda implements Function2 {

    public static final DefaultOnDocumentSave INSTANCE = new DefaultOnDocumentSave(2);

    public DefaultOnDocumentSave(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object pdfDocument, Object documentSaveOptions) {
        // The typed result is returned as is, so callers of the generic invoke receive the Boolean
        // rather than Unit.
        return invoke((PdfDocument) pdfDocument, (DocumentSaveOptions) documentSaveOptions);
    }

    public final Boolean invoke(PdfDocument pdfDocument, DocumentSaveOptions documentSaveOptions) {
        // The document is checked before the options, so when both are null the failure names
        // parameter 0.
        Intrinsics.checkNotNullParameter(pdfDocument, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(documentSaveOptions, "<anonymous parameter 1>");
        return Boolean.TRUE;
    }
}

package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.DocumentSaveOptions;
import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.TwoArgFunction;

import runtime.AbstractLambda;

/**
 * Default for onDocumentSave: requires a non-null document and non-null options, and always
 * returns TRUE whatever the options hold.
 */
final class DefaultOnDocumentSave extends AbstractLambda implements TwoArgFunction {

    public static final DefaultOnDocumentSave INSTANCE = new DefaultOnDocumentSave(2);

    public DefaultOnDocumentSave(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        return invoke((PdfDocument) obj, (DocumentSaveOptions) obj2);
    }

    public final Boolean invoke(PdfDocument pdfDocument, DocumentSaveOptions documentSaveOptions) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", pdfDocument);
        ParameterChecks.checkParameterNotNull("<anonymous parameter 1>", documentSaveOptions);
        return Boolean.TRUE;
    }
}

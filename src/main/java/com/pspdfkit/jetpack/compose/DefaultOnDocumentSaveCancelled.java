package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.OneArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentSaveCancelled: only rejects a null document. The generic invoke returns
 * UnitValue.INSTANCE.
 */
final class DefaultOnDocumentSaveCancelled extends AbstractLambda implements OneArgFunction {

    public static final DefaultOnDocumentSaveCancelled INSTANCE = new DefaultOnDocumentSaveCancelled(1);

    public DefaultOnDocumentSaveCancelled(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((PdfDocument) obj);
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", pdfDocument);
    }
}

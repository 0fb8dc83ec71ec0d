package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.OneArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentLoaded: only rejects a null document. The generic invoke returns
 * UnitValue.INSTANCE.
 */
final class DefaultOnDocumentLoaded extends AbstractLambda implements OneArgFunction {

    public static final DefaultOnDocumentLoaded INSTANCE = new DefaultOnDocumentLoaded(1);

    public DefaultOnDocumentLoaded(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((PdfDocument) obj);
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument) {
        ParameterChecks.checkParameterNotNull("it", pdfDocument);
    }
}

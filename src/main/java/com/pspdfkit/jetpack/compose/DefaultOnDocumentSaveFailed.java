package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.TwoArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentSaveFailed: rejects a null document or throwable and otherwise does
 * nothing, so the failure is dropped.
 */
final class DefaultOnDocumentSaveFailed extends AbstractLambda implements TwoArgFunction {

    public static final DefaultOnDocumentSaveFailed INSTANCE = new DefaultOnDocumentSaveFailed(2);

    public DefaultOnDocumentSaveFailed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((PdfDocument) obj, (Throwable) obj2);
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, Throwable throwable) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", pdfDocument);
        ParameterChecks.checkParameterNotNull("<anonymous parameter 1>", throwable);
    }
}

package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.TwoArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onPageUpdated: rejects a null document and ignores the page index, which must arrive
 * as a non-null Number.
 */
final class DefaultOnPageUpdated extends AbstractLambda implements TwoArgFunction {

    public static final DefaultOnPageUpdated INSTANCE = new DefaultOnPageUpdated(2);

    public DefaultOnPageUpdated(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        invoke((PdfDocument) obj, ((Number) obj2).intValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", pdfDocument);
    }
}

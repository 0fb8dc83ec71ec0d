package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.TwoArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onPageChanged: rejects a null document and ignores the page index. obj2 must be a
 * non-null Number.
 */
final class DefaultOnPageChanged extends AbstractLambda implements TwoArgFunction {

    public static final DefaultOnPageChanged INSTANCE = new DefaultOnPageChanged(2);

    public DefaultOnPageChanged(int arity) {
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

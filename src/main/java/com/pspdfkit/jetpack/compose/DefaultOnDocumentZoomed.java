package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import checks.ParameterChecks;

import functions.ThreeArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentZoomed: rejects a null document. The page index and zoom are unboxed from
 * Numbers and then ignored.
 */
final class DefaultOnDocumentZoomed extends AbstractLambda implements ThreeArgFunction {
    public static final DefaultOnDocumentZoomed INSTANCE = new DefaultOnDocumentZoomed(3);

    public DefaultOnDocumentZoomed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        invoke((PdfDocument) obj, ((Number) obj2).intValue(), ((Number) obj3).floatValue());
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument, int pageIndex, float zoom) {
        ParameterChecks.checkParameterNotNull("<anonymous parameter 0>", pdfDocument);
    }
}

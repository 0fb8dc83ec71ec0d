package com.pspdfkit.jetpack.compose;

import com.pspdfkit.document.PdfDocument;

import functions.OneArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentSaved: does nothing and, unlike the other defaults, never checks the
 * document for null.
 */
final class DefaultOnDocumentSaved extends AbstractLambda implements OneArgFunction {

    public static final DefaultOnDocumentSaved INSTANCE = new DefaultOnDocumentSaved(1);

    public DefaultOnDocumentSaved(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((PdfDocument) obj);
        return UnitValue.INSTANCE;
    }

    public final void invoke(PdfDocument pdfDocument) {
    }
}

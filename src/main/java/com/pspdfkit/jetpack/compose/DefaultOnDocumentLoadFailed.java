package com.pspdfkit.jetpack.compose;

import checks.ParameterChecks;

import functions.OneArgFunction;

import runtime.AbstractLambda;

import units.UnitValue;

/**
 * Default for onDocumentLoadFailed: only rejects a null throwable; the error is neither handled
 * nor logged.
 */
final class DefaultOnDocumentLoadFailed extends AbstractLambda implements OneArgFunction {

    public static final DefaultOnDocumentLoadFailed INSTANCE = new DefaultOnDocumentLoadFailed(1);

    public DefaultOnDocumentLoadFailed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object obj) {
        invoke((Throwable) obj);
        return UnitValue.INSTANCE;
    }

    public final void invoke(Throwable throwable) {
        ParameterChecks.checkParameterNotNull("it", throwable);
    }
}

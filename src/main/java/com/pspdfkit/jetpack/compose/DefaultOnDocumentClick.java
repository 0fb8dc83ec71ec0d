package com.pspdfkit.jetpack.compose;

import functions.NoArgFunction;

import runtime.AbstractLambda;

/**
 * Default for onDocumentClick: takes no arguments and always returns FALSE.
 */
final class DefaultOnDocumentClick extends AbstractLambda implements NoArgFunction {
    public static final DefaultOnDocumentClick INSTANCE = new DefaultOnDocumentClick(0);

    public DefaultOnDocumentClick(int arity) {
        super(arity);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.FALSE;
    }
}

/*
 * Supplies the default onDocumentClick callback, a shared zero-argument singleton that returns
 * Boolean.FALSE, installed by documentListeners when bit 128 is set.
 */
package com.pspdfkit.jetpack.compose;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class DefaultOnDocumentClick extends Lambda implements Function0 {
    public static final DefaultOnDocumentClick INSTANCE = new DefaultOnDocumentClick(0);

    public DefaultOnDocumentClick(int arity) {
        super(arity);
    }

    @Override
    public final Boolean invoke() {
        return Boolean.FALSE;
    }
}

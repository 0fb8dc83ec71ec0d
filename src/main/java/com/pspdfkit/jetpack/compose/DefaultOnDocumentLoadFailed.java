/*
 * Supplies the default onDocumentLoadFailed callback, installed for bit 2 of documentListeners'
 * defaults. It only rejects a null Throwable, and its generic invoke returns Unit.
 */
package com.pspdfkit.jetpack.compose;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DefaultOnDocumentLoadFailed extends Lambda implements Function1 {

    public static final DefaultOnDocumentLoadFailed INSTANCE = new DefaultOnDocumentLoadFailed(1);

    public DefaultOnDocumentLoadFailed(int arity) {
        super(arity);
    }

    @Override
    public Object invoke(Object throwable) {
        // The cast lets null through, so a null argument is rejected by the typed overload's
        // check.
        invoke((Throwable) throwable);
        return Unit.INSTANCE;
    }

    public final void invoke(Throwable throwable) {
        Intrinsics.checkNotNullParameter(throwable, "it");
    }
}

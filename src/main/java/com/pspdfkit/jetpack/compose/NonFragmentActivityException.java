package com.pspdfkit.jetpack.compose;

/** Thrown when a DocumentView is composed outside a FragmentActivity, which its document fragment needs. */
public final class NonFragmentActivityException extends RuntimeException {
    public NonFragmentActivityException() {
        super("DocumentView must be shown from a FragmentActivity.");
    }
}

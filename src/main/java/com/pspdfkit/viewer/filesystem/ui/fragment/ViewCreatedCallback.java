/*
 * Adapts one function interface to two handlers on the same fragment. The byte fixed at
 * construction decides whether invoke casts its argument to a Throwable or to a listing result
 * before passing it on.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment;

import unnamed.ListingResult;
import unnamed.UnaryFunction;

/**
 * Forwards the errors (type 0) and results (any other type) observed in the directory fragment's view setup.
 */
public final class ViewCreatedCallback implements UnaryFunction {
    /**
     * Any value other than 0 takes the result branch, so an argument of the wrong kind fails the
     * cast with a ClassCastException when invoke runs.
     */
    public final byte callbackType;
    public final DirectoryFragment fragment;

    public ViewCreatedCallback(DirectoryFragment fragment, byte callbackType) {
        this.callbackType = callbackType;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke(Object value) {
        switch (callbackType) {
            case 0:
                return DirectoryFragment$onViewCreated$1.handleError(fragment, (Throwable) value);
            default:
                return DirectoryFragment$onViewCreated$1.handleResult(fragment, (ListingResult) value);
        }
    }
}

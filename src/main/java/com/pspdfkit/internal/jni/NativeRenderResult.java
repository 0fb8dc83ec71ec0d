/*
 * An immutable result of rendering a page: whether it failed and, when it did, which
 * NativeRenderResultError says why.
 */
package com.pspdfkit.internal.jni;

/** The outcome of rendering a page. */
public final class NativeRenderResult {
    final boolean mHasError;
    final NativeRenderResultError mError;

    public NativeRenderResult(boolean hasError, NativeRenderResultError error) {
        this.mHasError = hasError;
        this.mError = error;
    }

    public boolean getHasError() {
        return mHasError;
    }

    /**
     * InternalPdfDocument reads this only after getHasError returned true.
     */
    public NativeRenderResultError getError() {
        return mError;
    }
}

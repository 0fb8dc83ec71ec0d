package com.pspdfkit.internal.jni;

/** The outcome of an engine call that returns nothing else. */
public final class NativeResult {
    final boolean mHasError;
    final String mErrorString;

    public NativeResult(boolean hasError, String errorString) {
        this.mHasError = hasError;
        this.mErrorString = errorString;
    }

    public boolean getHasError() {
        return mHasError;
    }

    public String getErrorString() {
        return mErrorString;
    }
}

package com.pspdfkit.internal.jni;

/**
 * Describes the outcome of an attempt to reset the form fields in a document.
 */
public final class NativeFormResetResult {

    /** Does this contain an error or not? */
    final boolean mHasError;

    /** In case of an error, this represents the error message. */
    final String mErrorMessage;

    /**
     * Describes the outcome of an attempt to reset the form fields in a document.
     *
     * @param hasError does this contain an error or not?
     * @param errorMessage in case of an error, this represents the error message.
     */
    public NativeFormResetResult(boolean hasError, String errorMessage) {
        // Both values are stored as given with no checks, so an error message may accompany a
        // false flag or be null.
        this.mHasError = hasError;
        this.mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean getHasError() {
        return mHasError;
    }

    @Override
    public String toString() {
        StringBuilder tempStringBuilder = new StringBuilder();
        tempStringBuilder.append("NativeFormResetResult").append("{");
        // There is no space after the comma, so the output reads
        // "NativeFormResetResult{mHasError=true,mErrorMessage=...}".
        tempStringBuilder.append("mHasError").append("=").append(mHasError).append(",");
        tempStringBuilder.append("mErrorMessage").append("=");
        // A null message is appended as the text "null".
        tempStringBuilder.append(mErrorMessage);
        tempStringBuilder.append("}");
        return tempStringBuilder.toString();
    }
}

package com.pspdfkit.internal.jni;

/** The outcome of opening a document: the document, or the error and whether a password was wrong or missing. */
public final class NativeDocumentOpenResult {
    final NativeDocument mDocument;
    final boolean mHasError;
    final boolean mInvalidPassword;
    final String mErrorString;

    public NativeDocumentOpenResult(NativeDocument document, boolean hasError, boolean invalidPassword, String errorString) {
        this.mDocument = document;
        this.mHasError = hasError;
        this.mInvalidPassword = invalidPassword;
        this.mErrorString = errorString;
    }

    public NativeDocument getDocument() {
        return mDocument;
    }

    public boolean getHasError() {
        return mHasError;
    }

    public boolean getInvalidPassword() {
        return mInvalidPassword;
    }

    public String getErrorString() {
        return mErrorString;
    }
}

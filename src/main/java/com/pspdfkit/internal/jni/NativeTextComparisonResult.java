package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Result of document comparison.
 */
public final class NativeTextComparisonResult {
    /**
     * The type of error that occurred. {@link NativeTextComparisonErrorType#NONE} if no error occurred.
     */
    final NativeTextComparisonErrorType mError;
    /**
     * Error message, if one occurred.
     */
    final String mErrorMessage;
    /**
     * Comparison result per page.
     */
    final ArrayList<NativeTextComparisonPageResult> mPages;

    /**
     * Nothing here checks that error, message and pages agree. A non-NONE error may still come
     * with pages.
     */
    public NativeTextComparisonResult(
            NativeTextComparisonErrorType error,
            String error_message,
            ArrayList<NativeTextComparisonPageResult> pages) {
        this.mError = error;
        this.mErrorMessage = error_message;
        this.mPages = pages;
    }

    /**
     * Check this against NONE before relying on getPages.
     */
    public NativeTextComparisonErrorType getError() {
        return mError;
    }

    /**
     * May be null or empty when no error occurred.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }

    public ArrayList<NativeTextComparisonPageResult> getPages() {
        return mPages;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonResult{" +
                "mError=" + mError +
                ",mErrorMessage=" + mErrorMessage +
                ",mPages=" + mPages +
                "}";
    }
}

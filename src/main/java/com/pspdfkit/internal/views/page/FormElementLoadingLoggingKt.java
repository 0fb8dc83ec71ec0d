package com.pspdfkit.internal.views.page;

import com.pspdfkit.utils.PdfLog;

import java.util.concurrent.CancellationException;

/**
 * Internal logging helpers for form-element loading failures.
 * <p>
 * Cancellation is logged as a warning, any other failure as an error.
 */
public final class FormElementLoadingLoggingKt {

    /**
     * A null pageIndex selects the page-less message. A null throwable is not a
     * CancellationException, so it takes the error branch.
     */
    public static final void logFormElementLoadingFailure(
            String logTag,
            Throwable throwable,
            Integer pageIndex) {
        // Cancellation is logged without the throwable, so no stack trace appears. The early
        // return keeps it from also being logged as an error.
        if (throwable instanceof CancellationException) {
            if (pageIndex != null) {
                PdfLog.w(logTag, "Loading form elements was cancelled for page: %d", pageIndex);
            } else {
                PdfLog.w(logTag, "Loading form elements was cancelled.");
            }
            return;
        }

        if (pageIndex != null) {
            PdfLog.e(logTag, throwable, "Exception while loading form elements on page: %d", pageIndex);
        } else {
            PdfLog.e(logTag, throwable, "Exception while loading form elements.");
        }
    }
}

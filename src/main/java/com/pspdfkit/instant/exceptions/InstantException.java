/*
 * Runtime exception carrying an InstantErrorCode, an optional native error code and an optional
 * retriable override. Varargs constructors build the message with String.format under Locale.US,
 * while the Integer constructor stores it verbatim. isRetriable prefers an explicit setRetriable
 * value and otherwise asks HelpersKt whether the code blocks server sync.
 */
package com.pspdfkit.instant.exceptions;

import com.pspdfkit.internal.instant.utilities.HelpersKt;
import com.pspdfkit.internal.utilities.Preconditions;

import java.util.Locale;

public class InstantException extends RuntimeException {

    private final InstantErrorCode errorCode;

    private final Integer underlyingError;

    /**
     * Null until setRetriable is called; it is a boxed Boolean so the derived default can be told
     * apart from an explicit false.
     */
    private Boolean retriable;

    public InstantException(InstantErrorCode errorCode, String message, Object... args) {
        // A null message skips formatting, so the exception has no message rather than failing
        // inside String.format.
        super((message != null) ? String.format(Locale.US, message, args) : null, null);
        Preconditions.requireArgumentNotNull(errorCode, "errorCode");
        this.errorCode = errorCode;
        this.underlyingError = null;
    }

    public InstantException(InstantErrorCode errorCode, Throwable cause, String message, Object... args) {
        super((message != null) ? String.format(Locale.US, message, args) : null, cause);
        Preconditions.requireArgumentNotNull(errorCode, "errorCode");
        this.errorCode = errorCode;
        this.underlyingError = null;
    }

    public InstantException(String message, Throwable cause) {
        super(message, cause);
        this.errorCode = InstantErrorCode.UNKNOWN;
        this.underlyingError = null;
    }

    /**
     * Only constructor that sets underlyingError; the message is not formatted.
     */
    public InstantException(InstantErrorCode errorCode, String message, Integer underlyingError) {
        super(message);
        Preconditions.requireArgumentNotNull(errorCode, "errorCode");
        this.errorCode = errorCode;
        this.underlyingError = underlyingError;
    }

    public InstantErrorCode getErrorCode() {
        return errorCode;
    }

    public Integer getUnderlyingError() {
        return underlyingError;
    }

    public boolean isRetriable() {
        final Boolean retriable = this.retriable;
        if (retriable != null) {
            return retriable;
        }
        // Without an explicit override, errors that block server sync are not retriable.
        return !HelpersKt.shouldErrorPreventServerSync(errorCode);
    }

    public void setRetriable(final boolean retriable) {
        this.retriable = retriable;
    }

    @Override
    public String toString() {
        // For example, message "timeout" gives the class name, ": ", the error code, then "
        // timeout"; with no message nothing follows the code.
        final String description = getClass().getName();
        final String message = getLocalizedMessage();
        return new StringBuilder(description).append(": ").append(errorCode).append((message != null) ? " ".concat(message) : "").toString();
    }

}

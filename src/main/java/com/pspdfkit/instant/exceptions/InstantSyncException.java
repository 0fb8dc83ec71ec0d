/*
 * InstantException subtype; the Integer constructor keeps the message verbatim, and the
 * message-only one uses error code UNKNOWN.
 */
package com.pspdfkit.instant.exceptions;

public class InstantSyncException extends InstantException {

    public InstantSyncException(final InstantErrorCode errorCode, final String message, final Integer underlyingError) {
        super(errorCode, message, underlyingError);
    }

    public InstantSyncException(final String message) {
        super(InstantErrorCode.UNKNOWN, message);
    }

    /**
     * Uses the cause constructor, which also sets UNKNOWN and leaves the message unformatted.
     */
    public InstantSyncException(final String message, final Throwable throwable) {
        super(message, throwable);
    }

}

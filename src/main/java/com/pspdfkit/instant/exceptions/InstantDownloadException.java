/*
 * InstantException subtype whose constructors both reach the unformatted-message constructor, so
 * the message text is stored exactly as passed.
 */
package com.pspdfkit.instant.exceptions;

public class InstantDownloadException extends InstantException {

    public InstantDownloadException(final InstantErrorCode errorCode, final String message, final Integer underlyingError) {
        super(errorCode, message, underlyingError);
    }

    public InstantDownloadException(final String message) {
        super(InstantErrorCode.UNKNOWN, message, (Integer) null);
    }

}

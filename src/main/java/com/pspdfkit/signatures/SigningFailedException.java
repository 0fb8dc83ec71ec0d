package com.pspdfkit.signatures;

import com.pspdfkit.exceptions.PSPDFKitException;

/**
 * A signing that failed: its cause, or the signer's status and error text.
 */
@Deprecated(since = "PSPDFKit 8.9")
public class SigningFailedException extends PSPDFKitException {
    public SigningFailedException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

    public SigningFailedException(SigningStatus status, String message) {
        super(status + ": " + message);
    }
}

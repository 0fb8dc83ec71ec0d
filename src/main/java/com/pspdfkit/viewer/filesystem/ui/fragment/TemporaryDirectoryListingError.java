/*
 * Unchecked exception that hands its message and cause straight to RuntimeException.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment;

public final class TemporaryDirectoryListingError extends RuntimeException {
    public TemporaryDirectoryListingError(String message, Throwable cause) {
        super(message, cause);
    }
}

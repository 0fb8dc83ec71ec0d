/*
 * Unchecked exception that requires a message and takes an optional cause.
 */
package com.pspdfkit.viewer.exceptions

public class DocumentLoadingException : RuntimeException {
    public constructor(message: String, cause: Throwable? = null) : super(message, cause)
}

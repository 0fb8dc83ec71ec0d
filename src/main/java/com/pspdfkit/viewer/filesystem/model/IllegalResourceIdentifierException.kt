/*
 * An IllegalArgumentException subtype whose message and cause both default to null.
 */
package com.pspdfkit.viewer.filesystem.model

class IllegalResourceIdentifierException(message: String? = null, cause: Throwable? = null)
            : IllegalArgumentException(message, cause)

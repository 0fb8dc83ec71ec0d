/*
 * An unchecked exception that always requires a cause, with an optional message.
 */
package com.pspdfkit.viewer.filesystem.exceptions

class ConnectionUnavailableException(message: String? = null, cause: Throwable)
        : RuntimeException(message, cause)

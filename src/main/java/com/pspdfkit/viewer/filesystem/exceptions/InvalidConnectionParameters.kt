package com.pspdfkit.viewer.filesystem.exceptions

/**
 * Thrown when the provided connection parameters are invalid.
 */
class InvalidConnectionParameters(message: String, cause: Exception? = null): RuntimeException(message, cause)

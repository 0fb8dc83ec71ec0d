package com.pspdfkit.viewer.filesystem.exceptions

/** Encapsulates authentication errors. */
class FileSystemAuthenticationError(message: String? = null, cause: Throwable? = null)
    : Exception(message, cause)

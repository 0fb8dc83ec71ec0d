/*
 * Unchecked exception that pairs a detail message with a required, non-null underlying cause.
 */
package com.pspdfkit.viewer.filesystem.ui.fragment

class TemporaryDirectoryListingError(detailMessage: String, cause: Throwable) : RuntimeException(detailMessage, cause)

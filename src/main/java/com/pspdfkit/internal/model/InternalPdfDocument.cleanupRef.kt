package com.pspdfkit.internal.model

/**
 * A cleanup reference that shuts down these executors.
 */
internal fun InternalPdfDocument.DocumentExecutors.cleanupRef(): () -> Unit =
    { shutdown() }

/*
 * Offers two suspending saves that run on the document's IO dispatcher. One writes to a filename
 * that may be null; the other passes only the options to save.
 */
package com.pspdfkit.internal.model

import com.pspdfkit.document.DocumentSaveOptions
import kotlinx.coroutines.withContext

internal suspend fun InternalPdfDocument.saveAsync(
    filename: String?,
    saveOptions: DocumentSaveOptions
) = withContext(documentExecutors.ioDispatcher) {
    saveToPath(filename, saveOptions)
    // This makes the lambda, and so this overload, return Unit whatever saveToPath returns.
    return@withContext
}

internal suspend fun InternalPdfDocument.saveAsync(saveOptions: DocumentSaveOptions) =
    withContext(documentExecutors.ioDispatcher) { save(saveOptions) }

package com.pspdfkit.internal.model

import com.pspdfkit.document.DocumentSaveOptions
import kotlinx.coroutines.withContext

internal suspend fun InternalPdfDocument.saveAsync(
    filename: String?,
    saveOptions: DocumentSaveOptions
) = withContext(documentExecutors.ioDispatcher) {
    saveToPath(filename, saveOptions)
    // Returns Unit, whatever saveToPath yields.
    return@withContext
}

/*
 * Both overloads run an if-modified save on the document's IO dispatcher and return its result to
 * the suspending caller.
 */
package com.pspdfkit.internal.model

import com.pspdfkit.document.DocumentSaveOptions
import kotlinx.coroutines.withContext

internal suspend fun InternalPdfDocument.saveIfModifiedAsync(saveOptions: DocumentSaveOptions) =
    withContext(documentExecutors.ioDispatcher) { saveIfModified(saveOptions) }

/**
 * Unlike saveAsync's path overload, the filename here is non-null.
 */
internal suspend fun InternalPdfDocument.saveIfModifiedAsync(
    filename: String,
    saveOptions: DocumentSaveOptions
) = withContext(documentExecutors.ioDispatcher) {
    // The result of saveToPathIfModified is passed back unchanged.
    return@withContext saveToPathIfModified(filename, saveOptions)
}

/*
 * On a background dispatcher, invalidates the shared bitmap cache for a document, but only when
 * its annotation provider reports unsaved changes.
 */
package com.pspdfkit.ui

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.SharedModules
import kotlinx.coroutines.withContext

internal suspend fun PdfFragment.invalidateOnStop(documentToInvalidate: PdfDocument) {
    val threading = Modules.getThreading()
    val computationDispatcher = threading.getBackgroundDispatcher(5)
    withContext(computationDispatcher) {
        // Without unsaved annotation changes, the cached bitmaps are kept.
        if (documentToInvalidate.annotationProvider.hasUnsavedChanges()) {
            val bitmapCache = SharedModules.INSTANCE.bitmapCache
            bitmapCache.invalidateForDocument(documentToInvalidate.uid, documentToInvalidate.pageCount)
        }
    }
}

/*
 * Invalidates the shared bitmap cache entries for a document, identified by its uid and page
 * count, on a background dispatcher taken from the threading module.
 */
package com.pspdfkit.ui

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.SharedModules
import kotlinx.coroutines.withContext

internal suspend fun PdfFragment.invalidateOnSaveFailed(document: PdfDocument) {
    val threading = Modules.getThreading()
    val computationDispatcher = threading.getBackgroundDispatcher(5)
    withContext(computationDispatcher) {
        val bitmapCache = SharedModules.INSTANCE.bitmapCache
        bitmapCache.invalidateForDocument(document.uid, document.pageCount)
    }
}

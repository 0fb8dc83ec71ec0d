/*
 * Removes the stored last-viewed page of a document from the document data store on the IO
 * dispatcher, and logs any failure instead of throwing it.
 */
package com.pspdfkit.ui

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.document.datastore.DocumentDataStore
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PdfFragment.clearLastViewedPage(document: PdfDocument) {
    @Suppress("TooGenericExceptionCaught")
    try {
        withContext(Dispatchers.IO) {
            DocumentDataStore.getInstanceAsync().getDataForDocument(document).clearValue(
                "Nutrient.lastViewedPage",
            )
        }
    } catch (throwable: Throwable) {
        // Cancellation is rethrown so the calling coroutine still stops when cancelled.
        if (throwable is CancellationException) throw throwable
        PdfLog.e(LOG_TAG, throwable, "Unable to initialize document data store to clear the last viewed page.")
    }
}

/*
 * Reads the stored last-viewed page on the IO dispatcher, applies it as the displayed page,
 * restores the page position and sets the restored flag; errors other than cancellation are only
 * logged.
 */
package com.pspdfkit.ui

import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.document.datastore.DocumentDataStore
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun PdfFragment.restoreLastViewedPage(document: PdfDocument) {
    try {
        val restoredPageIndex = withContext(Dispatchers.IO) {
            // The current displayedPage is the default when no value is stored.
            DocumentDataStore.getInstanceAsync().getDataForDocument(document).getInt("Nutrient.lastViewedPage", displayedPage)
        }
        // An out-of-range index, such as 7 in a 5-page document, keeps the current page.
        this.displayedPage = restoredPageIndex.takeIf { it in 0..<(document as InternalPdfDocument).pageCount } ?: this.displayedPage
        restorePagePosition(document)
        lastViewedPageRestored = true
    } catch (@Suppress("TooGenericExceptionCaught") throwable: Throwable) {
        if (throwable is CancellationException) throw throwable
        PdfLog.e(LOG_TAG, throwable, "Unable to initialize document data store to restore the last viewed page.")
    }
}

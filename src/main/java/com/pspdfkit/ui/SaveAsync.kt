/*
 * Runs the saver's asynchronous save, logging failures under the fragment's tag instead of
 * throwing.
 */
package com.pspdfkit.ui

import com.pspdfkit.internal.document.DocumentSaver
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

internal suspend fun PdfFragment.saveAsync(documentSaver: DocumentSaver) {
    try {
        documentSaver.saveAsync()
    } catch (error: CancellationException) {
        // Rethrown first so the catch-all below never swallows coroutine cancellation.
        throw error
    } catch (error: Throwable) {
        // Save failures are logged and not propagated.
        PdfLog.e(LOG_TAG, error, "Document save has failed.")
    }
}

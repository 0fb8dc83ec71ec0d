package com.pspdfkit.ui

import com.pspdfkit.internal.views.document.SpecialModeState
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

/**
 * Gets final annotation instances for the stored special mode and sets them as selected.
 */
internal suspend fun PdfFragment.restoreSelectedAnnotations(specialModeState: SpecialModeState) {
    try {
        val document = getInternalDocument()
        val selectedAnnotations = specialModeState.getSelectedAnnotations(document)

        // Only touch the selection when there is something to restore.
        if (selectedAnnotations.isNotEmpty()) {
            setSelectedAnnotations(selectedAnnotations)
        }
    } catch (error: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; otherwise the Throwable catch
        // below would swallow it and log it as a failed restore.
        throw error
    } catch (error: Throwable) {
        // Restoring the selection may fail; the error is logged instead of propagated.
        PdfLog.e(LOG_TAG, error, "Unable to restore selected annotations")
    }
}

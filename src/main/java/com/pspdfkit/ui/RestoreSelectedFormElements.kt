package com.pspdfkit.ui

import com.pspdfkit.internal.views.document.SpecialModeState
import com.pspdfkit.ui.PdfFragment.LOG_TAG
import com.pspdfkit.utils.PdfLog
import java.util.concurrent.CancellationException

internal suspend fun PdfFragment.restoreSelectedFormElements(specialModeState: SpecialModeState) {
    try {
        val document = getInternalDocument()
        // A null target leaves any current form element selection unchanged.
        val target = specialModeState.getSelectedFormElement(document)

        // Only touch the selection when there is something to restore.
        if (target != null) {
            setSelectedFormElement(target)
        }
    } catch (error: CancellationException) {
        // Rethrown first so cancellation still ends the coroutine instead of being logged as a
        // failed form element restore.
        throw error
    } catch (error: Throwable) {
        // Restoring the form element selection may fail; the error is logged instead of propagated.
        PdfLog.e(LOG_TAG, error, "Unable to restore selected form element")
    }
}

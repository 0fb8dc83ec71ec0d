/*
 * Reads the annotations of the state's page from the document's annotation provider and passes
 * them to the layout's touchable-annotation update, logging any failure instead of throwing it.
 */
package com.pspdfkit.internal.views.page

import com.pspdfkit.utils.PdfLog
import kotlin.coroutines.cancellation.CancellationException

internal suspend fun PageLayout.loadAnnotationsForPage(state: State) {
    try {
        val annotations = state.document.annotationProvider.getAnnotations(state.pageIndex)
        this.updateTouchableAnnotations(annotations)
    } catch (e: Exception) {
        // Cancellation is rethrown so the coroutine still stops; only other exceptions are logged.
        if (e is CancellationException) throw e
        PdfLog.e("Nutri.PageLayout", e, "Failed to load the annotations of page ${state.pageIndex}.")
        return
    }
}

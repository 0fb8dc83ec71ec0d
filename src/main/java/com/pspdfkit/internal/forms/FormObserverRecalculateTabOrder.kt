package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormListeners
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread
import com.pspdfkit.utils.PdfLog
import kotlinx.coroutines.withContext

/**
 * Recalculates the tab order that may (or may not) have been changed.
 *
 * @param internalDocument An [InternalPdfDocument] instance of the document which covers the redrawn form.
 * @param formProvider An [InternalFormProvider] that contains the relevant form element.
 * @param providerIndex A page index on which the tab order has changed.
 */
internal suspend fun FormObserver.recalculateTabOrder(internalDocument: InternalPdfDocument, formProvider: InternalFormProvider, providerIndex: Int) {
    try {
        // Updates the form cache for the page with `providerIndex` on the metadata dispatcher.
        withContext(internalDocument.metadataDispatcher) {
            // withContext suspends until the cache update finishes, so listeners notified below
            // always read the recalculated tab order.
            formProvider.formCache.onTabOrderChanged(providerIndex)
        }

        // Notifying listeners about changes in tabOrder.
        runOnMainThread {
            for (tabOrderListener in tabOrderListeners) {
                (tabOrderListener as FormListeners.OnFormTabOrderUpdatedListener).onFormTabOrderUpdated()
            }
        }
    } catch (throwable: Throwable) {
        // Any Throwable is logged and swallowed, including one from the cache update. In that case
        // listeners are never notified and the caller sees no error.
        PdfLog.e("Nutri.FormObserver", throwable, "Error while processing a tab order that has changed.")
    }
}

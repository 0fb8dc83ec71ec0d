/*
 * After a form field changes, clears cached bitmaps for the affected pages, then tells form
 * listeners about each of the field's elements, then tells the document listener about each page.
 */
package com.pspdfkit.internal.views.document

import com.pspdfkit.forms.FormField
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.model.InternalPdfDocument

import kotlinx.coroutines.withContext

internal suspend fun DocumentView.notifyFormFieldChanged(
    formField: FormField,
    document: InternalPdfDocument,
    pagesToInvalidate: Set<Int>,
) {
    // withContext suspends until the invalidation finishes, so listeners are notified only after
    // the stale page bitmaps are gone.
    withContext(Modules.getThreading().getBackgroundDispatcher(5)) {
        invalidateFormFieldPages(document, pagesToInvalidate)
    }
    for (formElement in formField.getFormElements()) {
        formListeners.notifyFormElementUpdated(formElement)
    }
    // With no document listener, the function ends here; otherwise a set such as {0, 2} produces
    // two onPageUpdated calls.
    val listener = documentListener ?: return
    for (page in pagesToInvalidate) {
        listener.onPageUpdated(document, page)
    }
}

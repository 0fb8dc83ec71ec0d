/*
 * Turns a field reset into onFormFieldReset calls on each of the observer's form field listeners,
 * once the field and its widgetId element resolve.
 */
package com.pspdfkit.internal.forms

import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

internal suspend fun FormDidResetFieldUpdate(
    formObserver: FormObserver,
    formProvider: InternalFormProvider,
    document: InternalPdfDocument,
    providerIndex: Int,
    formFieldFqn: String,
    widgetId: Int,
) {
    val formField = formObserver.loadFormField(formProvider, document, providerIndex, formFieldFqn) ?: return
    // A null from either lookup ends the call with no listener notified.
    val formElement = getFormElement(formField, widgetId) ?: return
    runOnMainThread {
        for (listener in formObserver.formFieldsListeners) {
            listener.onFormFieldReset(formField, formElement)
        }
    }
}

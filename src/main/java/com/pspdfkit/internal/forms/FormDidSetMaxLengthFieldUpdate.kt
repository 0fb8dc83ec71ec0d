/*
 * Relays a new maxLength of a text field to the observer's text field listeners as
 * onMaxLengthChanged, after loading the field and its widgetId element.
 */
package com.pspdfkit.internal.forms

import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextFormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

internal suspend fun FormDidSetMaxLengthFieldUpdate(
    formObserver: FormObserver,
    formProvider: InternalFormProvider,
    document: InternalPdfDocument,
    providerIndex: Int,
    formFieldFqn: String,
    widgetId: Int,
    maxLength: Int,
) {
    val formField = formObserver.loadFormField(formProvider, document, providerIndex, formFieldFqn) ?: return
    // Only text fields with a text element reach the listeners; any other kind or a null lookup
    // returns silently.
    if (formField !is TextFormField) {
        return
    }
    val formElement = getFormElement(formField, widgetId) ?: return
    if (formElement !is TextFormElement) {
        return
    }
    runOnMainThread {
        for (listener in formObserver.textFieldsListeners) {
            listener.onMaxLengthChanged(formField, formElement, maxLength)
        }
    }
}

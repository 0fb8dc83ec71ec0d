/*
 * Relays a custom option string set on a choice field to the observer's choice field listeners as
 * onCustomOptionSet, once the field and its widgetId element load and are choice types.
 */
package com.pspdfkit.internal.forms

import com.pspdfkit.forms.ChoiceFormElement
import com.pspdfkit.forms.ChoiceFormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

internal suspend fun FormDidSetCustomOptionFieldUpdate(
    formObserver: FormObserver,
    formProvider: InternalFormProvider,
    document: InternalPdfDocument,
    providerIndex: Int,
    formFieldFqn: String,
    widgetId: Int,
    customOption: String,
) {
    val formField = formObserver.loadFormField(formProvider, document, providerIndex, formFieldFqn) ?: return
    // A missing field or element, or one that is not a choice type, returns without notifying any
    // listener.
    if (formField !is ChoiceFormField) {
        return
    }
    val formElement = getFormElement(formField, widgetId) ?: return
    if (formElement !is ChoiceFormElement) {
        return
    }
    runOnMainThread {
        for (listener in formObserver.choiceFieldsListeners) {
            listener.onCustomOptionSet(formField, formElement, customOption)
        }
    }
}

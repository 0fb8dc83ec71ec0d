/*
 * Relays a choice field's option selection to the observer's choice field listeners as
 * onOptionSelected, passing the selectedOption list unchanged, after loading the field and its
 * widgetId element.
 */
package com.pspdfkit.internal.forms

import com.pspdfkit.forms.ChoiceFormElement
import com.pspdfkit.forms.ChoiceFormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

internal suspend fun FormDidSelectOptionFieldUpdate(
    formObserver: FormObserver,
    formProvider: InternalFormProvider,
    document: InternalPdfDocument,
    providerIndex: Int,
    formFieldFqn: String,
    widgetId: Int,
    selectedOption: ArrayList<Int>,
) {
    val formField = formObserver.loadFormField(formProvider, document, providerIndex, formFieldFqn) ?: return
    // Non-choice fields and elements end the call here, so listeners only get typed
    // ChoiceFormField and ChoiceFormElement pairs.
    if (formField !is ChoiceFormField) {
        return
    }
    val formElement = getFormElement(formField, widgetId) ?: return
    if (formElement !is ChoiceFormElement) {
        return
    }
    runOnMainThread {
        for (listener in formObserver.choiceFieldsListeners) {
            listener.onOptionSelected(formField, formElement, selectedOption)
        }
    }
}

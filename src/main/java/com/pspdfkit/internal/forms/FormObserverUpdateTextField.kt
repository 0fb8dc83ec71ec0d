package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormField
import com.pspdfkit.forms.FormListeners
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextFormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

/**
 * Updates the corresponding listeners on the main thread that text (only for [TextFormField]) has changed.
 *
 * @param formProvider An [InternalFormProvider] that contains the relevant form element.
 * @param internalDocument An [InternalPdfDocument] instance of the document which covers the redrawn form.
 * @param providerIndex A page index on which the form has changed.
 * @param formFieldFQN A Fully Qualified Name of the [FormField] that has changed.
 * @param widgetID A Reference ID of the [com.pspdfkit.annotations.WidgetAnnotation] that has changed.
 * @param text A new text value of a form field.
 */
internal suspend fun FormObserver.updateTextFormField(formProvider: InternalFormProvider, internalDocument: InternalPdfDocument, providerIndex: Int, formFieldFQN: String, widgetID: Int, text: String) {
    val formField = loadFormField(formProvider, internalDocument, providerIndex, formFieldFQN) ?: return
    // We allow only Text Form Fields.
    if (formField !is TextFormField) {
        return
    }

    // A widget ID that does not resolve to a TextFormElement of this field ends the update without
    // notifying anyone.
    val formElement = getFormElement(formField, widgetID) as? TextFormElement ?: return
    // Only the listener loop runs on the main thread; the lookups above stay on the calling
    // coroutine.
    runOnMainThread {
        // Every registered entry is cast to OnTextFormFieldUpdatedListener. A listener of any
        // other type throws ClassCastException here, on the main thread.
        for (listener in textFieldsListeners) {
            (listener as FormListeners.OnTextFormFieldUpdatedListener).onTextChanged(formField, formElement, text)
        }
    }
}

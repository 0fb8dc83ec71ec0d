package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

/**
 * Notifies the corresponding form listeners on the main thread about a form field that has changed.
 *
 * @param formProvider An [InternalFormProvider] that contains the relevant form element.
 * @param internalDocument An [InternalPdfDocument] instance of the document which covers the redrawn form.
 * @param providerIndex A page index on which the form has changed.
 * @param formFieldFQN A Fully Qualified Name of the [FormField] that has changed.
 * @param widgetID A Reference ID of the [com.pspdfkit.annotations.WidgetAnnotation] that has changed.
 * @param notify The closure that notifies the listeners on the Form Field update.
 */
internal suspend inline fun <reified T : FormField, reified E : FormElement> FormObserver.notifyFieldUpdate(formProvider: InternalFormProvider, internalDocument: InternalPdfDocument, providerIndex: Int, formFieldFQN: String, widgetID: Int, crossinline notify: (T, E) -> Unit) {
    val formField = loadFormField(formProvider, internalDocument, providerIndex, formFieldFQN) ?: return

    // Only notify for the requested field and element types.
    if (formField !is T) {
        return
    }

    // T and E are reified, so both type checks run for real at runtime. A mismatch returns without
    // calling notify.
    val formElement = getFormElement(formField, widgetID) as? E ?: return

    // notify is crossinline because it is invoked inside the runOnMainThread lambda rather than
    // inline at the call site; it always runs on the main thread.
    runOnMainThread { notify(formField, formElement) }
}

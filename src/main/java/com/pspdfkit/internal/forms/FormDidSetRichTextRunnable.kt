package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormField
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextFormField

/**
 * Notifies all text field listeners of the observer that the rich text of a text form field changed.
 */
internal class FormDidSetRichTextRunnable(
    private val formField: FormField,
    private val formElement: FormElement,
    private val formObserver: FormObserver,
    private val richText: String,
) : Runnable {

    override fun run() {
        // Callers must pass a text field and a text element. Any other type throws
        // ClassCastException here, before any listener runs.
        val textFormElement = formElement as TextFormElement
        val textFormField = formField as TextFormField
        for (listener in formObserver.textFieldsListeners) {
            listener.onRichTextChanged(textFormField, textFormElement, richText)
        }
    }
}

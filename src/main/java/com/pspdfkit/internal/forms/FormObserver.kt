package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormField
import com.pspdfkit.forms.FormListeners
import com.pspdfkit.internal.jni.NativeFormObserver
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.model.launchOnDocumentScope
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Hears the engine's changes of the document's form: it looks their fields and elements up off the
 * main thread, and tells the form's listeners on the main thread.
 */
internal class FormObserver(
    private val formProvider: InternalFormProvider,
    private val document: InternalPdfDocument,
) : NativeFormObserver() {
    val formFieldsListeners = CopyOnWriteArrayList<FormListeners.OnFormFieldUpdatedListener>()
    val textFieldsListeners = CopyOnWriteArrayList<FormListeners.OnTextFormFieldUpdatedListener>()
    val choiceFieldsListeners = CopyOnWriteArrayList<FormListeners.OnChoiceFormFieldUpdatedListener>()
    val tabOrderListeners = CopyOnWriteArrayList<FormListeners.OnFormTabOrderUpdatedListener>()

    /** The field of the name in the document source, or null (the failure logged). */
    fun loadFormField(formProvider: InternalFormProvider, document: InternalPdfDocument, providerIndex: Int, formFieldFqn: String): FormField? =
        loadFormFieldSafely(formProvider, providerIndex, formFieldFqn)

    override fun formFieldDidChange(providerIndex: Int, formFieldFqn: String, widgetId: Int) {
        document.launchOnDocumentScope {
            notifyFieldUpdate<FormField, FormElement>(formProvider, document, providerIndex, formFieldFqn, widgetId) { formField, _ ->
                for (listener in formFieldsListeners) {
                    listener.onFormFieldUpdated(formField)
                }
            }
        }
    }

    override fun formFieldDidSetText(providerIndex: Int, formFieldFqn: String, widgetId: Int, text: String) {
        document.launchOnDocumentScope {
            updateTextFormField(formProvider, document, providerIndex, formFieldFqn, widgetId, text)
        }
    }

    override fun formFieldDidSelectOptions(providerIndex: Int, formFieldFqn: String, widgetId: Int, selectedOptions: ArrayList<Int>) {
        document.launchOnDocumentScope {
            FormDidSelectOptionFieldUpdate(this@FormObserver, formProvider, document, providerIndex, formFieldFqn, widgetId, selectedOptions)
        }
    }

    override fun formFieldDidReset(providerIndex: Int, formFieldFqn: String, widgetId: Int) {
        document.launchOnDocumentScope {
            FormDidResetFieldUpdate(this@FormObserver, formProvider, document, providerIndex, formFieldFqn, widgetId)
        }
    }
}

/** Returns the element of the field whose annotation has the given object number, or null. */
internal fun getFormElement(formField: FormField, objectNumber: Int): FormElement? =
    formField.formElements.firstOrNull { it.annotation.objectNumber == objectNumber }

package com.pspdfkit.internal.forms

import com.pspdfkit.annotations.WidgetAnnotation
import com.pspdfkit.forms.CheckBoxFormElement
import com.pspdfkit.forms.ChoiceFormField
import com.pspdfkit.forms.ComboBoxFormElement
import com.pspdfkit.forms.FormElement
import com.pspdfkit.forms.FormField
import com.pspdfkit.forms.FormListeners
import com.pspdfkit.forms.FormProvider
import com.pspdfkit.forms.FormType
import com.pspdfkit.forms.ListBoxFormElement
import com.pspdfkit.forms.PushButtonFormElement
import com.pspdfkit.forms.RadioButtonFormElement
import com.pspdfkit.forms.SignatureFormElement
import com.pspdfkit.forms.SignatureFormField
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextFormField
import com.pspdfkit.internal.jni.NativeFormField
import com.pspdfkit.internal.model.InternalPdfDocument

/**
 * The form of a document, read from the engine's form manager when first asked for: its fields,
 * and an element for each widget annotation of a field, kept in the form cache.
 */
class InternalFormProvider(private val document: InternalPdfDocument) : FormProvider {
    private val nativeFormManager = document.nativeDocument.formManager

    internal val formCache: FormCache by lazy { FormCache(this, document, nativeFormManager) }

    /** Hears the engine's changes of the fields, for the form's listeners. */
    private val formObserver = FormObserver(this, document).also { nativeFormManager.addObserver(it) }

    /** The field of the engine's field, of the class of its kind. */
    fun createFormField(source: Int, nativeFormField: NativeFormField): FormField {
        val type = FormType.valueOf(nativeFormField.type.name)
        return when (type) {
            FormType.TEXT -> TextFormField(this, nativeFormField)
            FormType.LISTBOX, FormType.COMBOBOX -> ChoiceFormField(type, this, nativeFormField)
            FormType.SIGNATURE -> SignatureFormField(this, nativeFormField)
            else -> FormField(type, this, nativeFormField)
        }
    }

    /** The element of the field that the widget shows, of the class of the field's kind. */
    fun createFormElement(field: FormField, widget: WidgetAnnotation): FormElement = when (field.type) {
        FormType.TEXT -> TextFormElement(field as TextFormField, widget)
        FormType.CHECKBOX -> CheckBoxFormElement(field, widget)
        FormType.RADIOBUTTON -> RadioButtonFormElement(field, widget)
        FormType.PUSHBUTTON -> PushButtonFormElement(field, widget)
        FormType.LISTBOX -> ListBoxFormElement(field as ChoiceFormField, widget)
        FormType.COMBOBOX -> ComboBoxFormElement(field as ChoiceFormField, widget)
        FormType.SIGNATURE -> SignatureFormElement(field as SignatureFormField, widget)
        FormType.UNKNOWN -> FormElement(field, widget)
    }

    fun attachFormElement(field: FormField, formElements: List<FormElement>) {
        field.internal.setFormElements(formElements)
    }

    override fun getFormFields(): List<FormField> = synchronized(this) { ArrayList(formCache.formFields) }

    override fun getFormElements(): List<FormElement> = synchronized(this) { ArrayList(formCache.formElements) }

    override fun getFormFieldWithFullyQualifiedName(fullyQualifiedName: String): FormField? = synchronized(this) {
        document.documentSources.indices.firstNotNullOfOrNull { formCache.getFieldByFullyQualifiedName(it, fullyQualifiedName) }
    }

    override fun getFormElementForAnnotation(annotation: WidgetAnnotation): FormElement? = synchronized(this) {
        formCache.getFormElementForAnnotation(annotation)
    }

    override fun addOnFormFieldUpdatedListener(listener: FormListeners.OnFormFieldUpdatedListener) {
        formObserver.formFieldsListeners.addIfAbsent(listener)
    }

    override fun removeOnFormFieldUpdatedListener(listener: FormListeners.OnFormFieldUpdatedListener) {
        formObserver.formFieldsListeners.remove(listener)
    }

    /**
     * Sets the fields back to their default values: the given ones, or all but them when
     * [exclude] is set (an empty list and no exclusion resets all); whether that succeeded.
     */
    override fun resetFormFields(formFields: List<FormField>, exclude: Boolean): Boolean {
        val fields = ArrayList(formFields.map { it.internal.nativeFormField })
        return !nativeFormManager.resetFields(fields, exclude).hasError
    }
}

package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormField
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.forms.TextFormField
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.threading.runOnMainThread

/**
 * Updates the corresponding listeners on the main thread that source Rich Text value (only for [TextFormField]) has changed.
 *
 * @param formProvider An [InternalFormProvider] that contains the relevant form element.
 * @param internalDocument An [InternalPdfDocument] instance of the document which covers the redrawn form.
 * @param providerIndex A page index on which the form has changed.
 * @param formFieldFQN A Fully Qualified Name of the [FormField] that has changed.
 * @param widgetID A Reference ID of the [com.pspdfkit.annotations.WidgetAnnotation] that has changed.
 * @param richText A new source Rich Text value of the form ([TextFormField]).
 */
internal suspend fun FormObserver.updateRichTextFormField(formProvider: InternalFormProvider, internalDocument: InternalPdfDocument, providerIndex: Int, formFieldFQN: String, widgetID: Int, richText: String) {
    // If no field is returned for this FQN and page, the update is dropped and no listener is
    // called.
    val formField = loadFormField(formProvider, internalDocument, providerIndex, formFieldFQN) ?: return

    // We allow only the source Rich Text for Text Form Fields.
    if (formField !is TextFormField) {
        return
    }

    // The widget must resolve to a TextFormElement of this field; any other element type ends the
    // update silently.
    val formElement = getFormElement(formField, widgetID) as? TextFormElement ?: return

    // Field and element are resolved before the main-thread hop, so listeners receive
    // already-loaded objects.
    runOnMainThread(FormDidSetRichTextRunnable(formField, formElement, this, richText))
}

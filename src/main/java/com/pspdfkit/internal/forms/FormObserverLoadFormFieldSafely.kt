package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormField
import com.pspdfkit.utils.PdfLog

/**
 * Tries to load a [FormField] from the [InternalFormProvider] provided. If the operation fails - an error is logged.
 *
 * @param formProvider A [InternalFormProvider] instance that may contain the form field.
 * @param providerIndex The page index we want to load a Form Field from.
 * @param formFieldFQN A Fully Qualified Name of the requested [FormField].
 *
 * @return A [FormField] loaded from a [formProvider] by the [formFieldFQN] value, or `null` if loading failed.
 */
internal fun loadFormFieldSafely(formProvider: InternalFormProvider, providerIndex: Int, formFieldFQN: String): FormField? {
    return try {
        formProvider.formCache.getFieldByFullyQualifiedName(providerIndex, formFieldFQN)
    } catch (throwable: Throwable) {
        PdfLog.e("Nutri.FormObserver", throwable, "Error while retrieving the field $formFieldFQN on page $providerIndex.")
        // Any failure of the cache lookup is logged with the FQN and page and becomes null, so
        // this function never throws.
        null
    }
}

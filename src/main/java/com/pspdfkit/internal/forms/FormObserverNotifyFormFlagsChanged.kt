/*
 * Re-syncs each form element's annotation properties with native state for the given field.
 */
package com.pspdfkit.internal.forms

import com.pspdfkit.forms.FormField

internal fun notifyFormFlagsChanged(formField: FormField) {
    formField.formElements.forEach {
        it.annotation.syncPropertiesWithNative()
    }
}

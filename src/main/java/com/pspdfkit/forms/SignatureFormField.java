/*
 * Fixes the field's kind to SIGNATURE, so callers pass only the form provider and the engine's
 * field, which FormField keeps.
 */
package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.jni.NativeFormField;

/** A field that a signature goes into. */
public class SignatureFormField extends FormField {
    public SignatureFormField(@NonNull InternalFormProvider formProvider, @NonNull NativeFormField nativeFormField) {
        super(FormType.SIGNATURE, formProvider, nativeFormField);
    }
}

/*
 * Fixes the kind to TEXT, so a TextFormField always reports that FormType; the provider and engine
 * field go to FormField unchanged.
 */
package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.jni.NativeFormField;

/** A field whose value is a text. */
public class TextFormField extends FormField {
    public TextFormField(@NonNull InternalFormProvider formProvider, @NonNull NativeFormField nativeFormField) {
        super(FormType.TEXT, formProvider, nativeFormField);
    }
}

package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.jni.NativeFormField;

/** A field whose value is the options chosen from a list (a list box) or a drop-down (a combo box). */
public class ChoiceFormField extends FormField {
    public ChoiceFormField(@NonNull FormType type, @NonNull InternalFormProvider formProvider, @NonNull NativeFormField nativeFormField) {
        super(type, formProvider, nativeFormField);
    }
}

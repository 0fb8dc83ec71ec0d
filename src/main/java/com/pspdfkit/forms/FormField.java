package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.forms.InternalFormProvider;
import com.pspdfkit.internal.jni.NativeFormField;

import java.util.Collections;
import java.util.List;

/** A field of a document's form: its kind, its names and its elements, which hold its value. */
public class FormField {
    @NonNull private final FormType type;
    @NonNull private final Internal internal;
    @NonNull private List<FormElement> formElements = Collections.emptyList();

    public FormField(@NonNull FormType type, @NonNull InternalFormProvider formProvider, @NonNull NativeFormField nativeFormField) {
        this.type = type;
        this.internal = new Internal(formProvider, nativeFormField);
    }

    @NonNull
    public FormType getType() {
        return type;
    }

    /** The field's own name. */
    @NonNull
    public String getName() {
        return internal.nativeFormField.getName();
    }

    /** Its parents' names and its own, joined by dots. */
    @NonNull
    public String getFullyQualifiedName() {
        return internal.nativeFormField.getFqn();
    }

    @NonNull
    public List<FormElement> getFormElements() {
        return formElements;
    }

    /** The first element of the field. */
    @Nullable
    public FormElement getFormElement() {
        return formElements.isEmpty() ? null : formElements.get(0);
    }

    /** Sets the field back to its default value; whether that succeeded. */
    public boolean reset() {
        return internal.formProvider.resetFormFields(Collections.singletonList(this), false);
    }

    @NonNull
    public Internal getInternal() {
        return internal;
    }

    /** What the SDK holds for the field: the engine's field and the provider that made it. */
    public final class Internal {
        @NonNull private final InternalFormProvider formProvider;
        @NonNull private final NativeFormField nativeFormField;

        Internal(@NonNull InternalFormProvider formProvider, @NonNull NativeFormField nativeFormField) {
            this.formProvider = formProvider;
            this.nativeFormField = nativeFormField;
        }

        @NonNull
        public NativeFormField getNativeFormField() {
            return nativeFormField;
        }

        /** The widgets' elements, once the provider made them. */
        public void setFormElements(@NonNull List<FormElement> elements) {
            formElements = Collections.unmodifiableList(elements);
        }
    }
}

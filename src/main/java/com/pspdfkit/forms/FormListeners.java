package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import java.util.List;

/** The listeners of a document's form, told on the main thread when its fields change. */
public final class FormListeners {
    private FormListeners() {
    }

    /** Hears that a field's value was set, or set back to its default. */
    public interface OnFormFieldUpdatedListener {
        void onFormFieldUpdated(@NonNull FormField formField);

        void onFormFieldReset(@NonNull FormField formField, @NonNull FormElement formElement);
    }

    /** Hears the changes of text fields. */
    public interface OnTextFormFieldUpdatedListener {
        void onTextChanged(@NonNull TextFormField formField, @NonNull TextFormElement formElement, @NonNull String text);

        void onMaxLengthChanged(@NonNull TextFormField formField, @NonNull TextFormElement formElement, int maxLength);

        void onRichTextChanged(@NonNull TextFormField formField, @NonNull TextFormElement formElement, @NonNull String richText);
    }

    /** Hears the changes of choice fields. */
    public interface OnChoiceFormFieldUpdatedListener {
        void onOptionSelected(@NonNull ChoiceFormField formField, @NonNull ChoiceFormElement formElement, @NonNull List<Integer> selectedOptions);

        void onCustomOptionSet(@NonNull ChoiceFormField formField, @NonNull ChoiceFormElement formElement, @NonNull String customOption);
    }

    /** Hears that the order in which the form's elements are visited changed. */
    public interface OnFormTabOrderUpdatedListener {
        void onFormTabOrderUpdated();
    }
}

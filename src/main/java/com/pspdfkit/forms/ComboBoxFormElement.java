package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** An element of a combo box: a drop-down of options, of which one is chosen. */
public class ComboBoxFormElement extends ChoiceFormElement {
    public ComboBoxFormElement(@NonNull ChoiceFormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }
}

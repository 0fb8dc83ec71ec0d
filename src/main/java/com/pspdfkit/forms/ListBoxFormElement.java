package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** An element of a list box: a list of options, of which one or more may be chosen. */
public class ListBoxFormElement extends ChoiceFormElement {
    public ListBoxFormElement(@NonNull ChoiceFormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }
}

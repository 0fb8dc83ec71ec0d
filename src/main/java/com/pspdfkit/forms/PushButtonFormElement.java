package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** An element of a push button field, which holds no value; its actions run when it is pressed. */
public class PushButtonFormElement extends FormElement {
    public PushButtonFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }
}

package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.Collections;
import java.util.List;

/** An element of a text field. */
public class TextFormElement extends FormElement {
    public TextFormElement(@NonNull TextFormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    @NonNull
    @Override
    public TextFormField getFormField() {
        return (TextFormField) super.getFormField();
    }

    /** The field's text, empty when it has none. */
    @NonNull
    public String getText() {
        List<String> values = values();
        return values.isEmpty() ? "" : values.get(0);
    }

    /** Sets the field's text; whether it was set. */
    public boolean setText(@NonNull String text) {
        return setValues(false, Collections.singletonList(text));
    }
}

package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.Collections;
import com.pspdfkit.internal.forms.FormElementExtensions;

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

    /** Whether the field takes several lines (flag bit 13). */
    public boolean isMultiLine() {
        return (flags() & (1 << 12)) != 0;
    }

    /** Whether the field hides what is typed (flag bit 14). */
    public boolean isPassword() {
        return (flags() & (1 << 13)) != 0;
    }

    /** Whether what is typed is spell-checked: unless the field says not to (flag bit 23). */
    public boolean isSpellCheckEnabled() {
        return (flags() & (1 << 22)) == 0;
    }

    /** What the field takes, as its format action says. */
    @NonNull
    public TextInputFormat getInputFormat() {
        return FormElementExtensions.getInputFormat(this);
    }
}

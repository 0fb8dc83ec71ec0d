package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import java.util.Collections;

import com.pspdfkit.annotations.WidgetAnnotation;

/** An element of a combo box: a drop-down of options, of which one is chosen. */
public class ComboBoxFormElement extends ChoiceFormElement {
    public ComboBoxFormElement(@NonNull ChoiceFormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** Whether what is typed in an editable combo box is spell-checked: unless the field says not to (flag bit 23). */
    public boolean isSpellCheckEnabled() {
        return (flags() & (1 << 22)) == 0;
    }

    /** Sets a text of its own, not one of the options, as the chosen value; whether it was set. */
    public boolean setCustomText(@NonNull String text) {
        return setValues(false, Collections.singletonList(text));
    }
}

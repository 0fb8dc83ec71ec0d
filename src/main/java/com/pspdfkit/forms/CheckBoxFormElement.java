package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

/** An element of a check box field. */
public class CheckBoxFormElement extends ButtonFormElement {
    public CheckBoxFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** Checks the box if it is unchecked, else unchecks it; whether that was set. */
    public boolean toggleSelection() {
        return isSelected() ? deselect() : select();
    }
}

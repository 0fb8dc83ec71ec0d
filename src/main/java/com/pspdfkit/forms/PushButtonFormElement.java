package com.pspdfkit.forms;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.annotations.actions.Action;

/** An element of a push button field, which holds no value; its actions run when it is pressed. */
public class PushButtonFormElement extends FormElement {
    public PushButtonFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** The action that pressing the button runs: its widget's action, or null when it has none. */
    @Nullable
    public Action getAction() {
        return getAnnotation().getInternal().getAction();
    }
}

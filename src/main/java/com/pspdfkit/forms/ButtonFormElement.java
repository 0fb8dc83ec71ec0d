package com.pspdfkit.forms;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.WidgetAnnotation;

import java.util.Collections;

/**
 * An element of a check box or radio button field: it is selected when the field's value is the
 * name of its "on" state.
 */
public abstract class ButtonFormElement extends FormElement {
    ButtonFormElement(@NonNull FormField formField, @NonNull WidgetAnnotation annotation) {
        super(formField, annotation);
    }

    /** The name of this element's "on" state. */
    @NonNull
    String onState() {
        int index = nativeField().getWidgetIds().indexOf(getAnnotation().getObjectNumber());
        return index < 0 ? "" : nativeField().getWidgetOnStates().get(index);
    }

    public boolean isSelected() {
        String onState = onState();
        return !onState.isEmpty() && values().contains(onState);
    }

    /** Selects this element, and so deselects the field's others; whether it was set. */
    public boolean select() {
        String onState = onState();
        return !onState.isEmpty() && setValues(true, Collections.singletonList(onState));
    }

    /** Turns the field off; whether it was set. */
    public boolean deselect() {
        return setValues(true, Collections.singletonList("Off"));
    }
}

package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.Nullable;

import com.pspdfkit.forms.FormElement;

/** The form editing mode of the document's pages: the element being filled, and the end of its editing. */
public interface FormEditingController {
    /** The element being filled, or null once the mode ended. */
    @Nullable
    FormElement getCurrentlySelectedFormElement();

    /** Applies what was entered into the element and leaves the mode. */
    void finishEditing();

    /** Whether an element that can be filled follows the selected one in the form's tab order. */
    boolean hasNextElement();

    /** Whether an element that can be filled comes before the selected one in the form's tab order. */
    boolean hasPreviousElement();

    /** Selects the next element that can be filled; whether there was one. */
    boolean selectNextFormElement();

    /** Selects the previous element that can be filled; whether there was one. */
    boolean selectPreviousFormElement();

    /** Whether the selected element's value can be cleared (it is not read-only). */
    boolean canClearFormElement();

    /** Clears the selected element's value: no text, no option, not checked; whether it was cleared. */
    boolean clearFormElement();
}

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
}

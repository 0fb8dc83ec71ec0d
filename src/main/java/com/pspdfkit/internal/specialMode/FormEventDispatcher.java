package com.pspdfkit.internal.specialMode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import java.util.List;

/**
 * Extends FormManager, so the same object receives these notify calls and serves as the form
 * manager. The boolean and list results are the clients' answers and decide what happens next:
 * whether selection goes ahead, whether an element is clickable, and whether the default click
 * action is suppressed. The suggestions result has no nullability annotation, so callers should
 * not assume it is non-null. On deselection the previous element may be null. When
 * willSelectNewElement is true, that element may be the same one that is about to be selected.
 */
public interface FormEventDispatcher extends FormManager {

    /**
     * Notifies any clients about a form element that is about to be selected.
     *
     * @param formElement The form element that was requested to be selected. This should never be null.
     * @return the clients' answer for the selection request
     */
    boolean notifyPrepareFormElementSelection(@NonNull FormElement formElement);

    /**
     * Notifies any clients that we're about to select a specific form element.
     *
     * @param formElement   The form element that was requested to be selected. This should never be null.
     */
    void notifyFormElementSelected(@NonNull FormElement formElement);

    /**
     * Notifies any clients that we've deselected a specific form element.
     * When editing new form element, it may happen that the formElement is the same as the previous one.
     * @param previousElement previous form element.
     * @param willSelectNewElement true if form element editor is about to be shown for new form element.
     */
    void notifyFormElementDeselected(@Nullable FormElement previousElement, boolean willSelectNewElement);

    /**
     * Notifies any clients that we're about to enter the form editing mode.
     *
     * @param formEditingController the form editing controller
     */
    void notifyFormElementEditingModeEntered(@NonNull FormEditingController formEditingController);

    /**
     * Notifies any clients that we've exited the form editing mode.
     *
     * @param formEditingController the form editing controller
     */
    void notifyFormElementEditingModeExited(@NonNull FormEditingController formEditingController);

    /**
     * Notifies any clients that the state of the form editing mode has changed.
     *
     * @param formEditingController the form editing controller
     */
    void notifyFormElementEditingModeChanged(@NonNull FormEditingController formEditingController);

    /**
     * Notifies any clients that form element view has been changed.
     *
     * @param formElement The form element which view has changed
     */
    void notifyFormElementViewUpdated(@NonNull TextFormElement formElement);

    /**
     * Notifies any clients that a form element has been updated.
     *
     * @param formElement The updated form element
     */
    void notifyFormElementUpdated(@NonNull FormElement formElement);

    /**
     * Notifies any clients about validation success.
     *
     * @param formElement The text form element that has been validated
     */
    void notifyFormElementValidationSuccess(@NonNull TextFormElement formElement);

    /**
     * Notifies any clients about validation failure.
     *
     * @param formElement  The form element that failed to validate
     * @param errorMessage The error message for validation failure
     */
    void notifyFormElementValidationFailed(@NonNull FormElement formElement, @Nullable String errorMessage);

    /**
     * Notifies any clients whether the form element should be clickable.
     *
     * @param formElement The form element to check whether it is clickable
     * @return if the form element is clickable
     */
    boolean notifyIsFormElementClickable(@NonNull FormElement formElement);

    /**
     * Requests text suggestions for a text form element from any clients.
     *
     * @param formElement The text form element to get suggestions for
     * @return the suggestions for the text form element
     */
    List<String> notifyTextFormElementGetSuggestions(@NonNull TextFormElement formElement);

    /**
     * Notifies any clients whether or not to immediately show text form element suggestions.
     *
     * @param formElement Text form element to check.
     * @return If text suggestion view should be visible immediately.
     */
    boolean notifyShouldShowSuggestionsImmediately(@NonNull TextFormElement formElement);

    /**
     * Notifies any clients that form element was clicked. Returns whether to suppress the default action.
     *
     * @param formElement The form element clicked
     * @return if to suppress the default action
     */
    boolean notifyFormElementClicked(@NonNull FormElement formElement);
}

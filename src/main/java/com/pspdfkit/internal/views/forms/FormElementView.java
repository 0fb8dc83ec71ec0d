package com.pspdfkit.internal.views.forms;

import android.view.View;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import kotlin.coroutines.Continuation;

/**
 * A view that edits one form element and reacts when form editing mode changes.
 */
public interface FormElementView<T extends FormElement> extends FormManager.OnFormElementEditingModeChangeListener{
    T getFormElement();

    void setFormElement(T formElement);

    /**
     * Calling this, like setFormElement(), makes listeners receive change notifications again
     * after disableAndApplyChanges().
     */
    void onFormElementUpdated();

    /**
     * This action is called when all changes in this form element should be applied to the form element it represents.
     *
     * If there are any pending changes, apply them to the corresponding form element.
     * Also, after calling this action, the form element view shouldn't notify listeners about changes.
     * Listeners should only be notified if new details are provided using setFormElement() or onFormElementUpdated().
     */
    Object disableAndApplyChanges(Continuation<? super kotlin.Unit> $completion);

    /**
     * This action is called when the view backed by this FormElementView should be attached to the `parent`.
     */
    void onAttached();

    /**
     * This action is called when the view backed by this FormElementView should be detached from the `parent`.
     */
    void onDetached();

    /**
     * This is the view that onAttached() and onDetached() attach to the parent and detach from it.
     */
    View asView();
}

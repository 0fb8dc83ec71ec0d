/*
 * Keeps one listener collection per kind of form event and relays each dispatcher call to the
 * listeners of that kind, in their collection order. Most calls are plain broadcasts. A few
 * combine the listeners' answers: selection and clickability need every listener to agree, a click
 * stops at the first listener that consumes it, suggestion lists are joined, and showing
 * suggestions at once needs only one listener to ask for it. The seven collections are the only
 * shared state, and the paired add and remove methods are the only way to change them.
 */
package com.pspdfkit.internal.views.document;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.internal.specialMode.FormEventDispatcher;
import com.pspdfkit.internal.utilities.ListenerCollection;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans each form event of the document view out to the listeners of its kind (as the content
 * editing's listeners collection does): clicks, selection, deselection, updates, the editing mode,
 * and the text views' validation and changes.
 */
public final class FormListenersCollection implements FormEventDispatcher {
    /**
     * Clicked listeners answer two separate questions, read by different notify methods: whether
     * an element is clickable, and whether a click is consumed.
     */
    private final ListenerCollection<FormManager.OnFormElementClickedListener> clickedListeners = new ListenerCollection<>();
    /**
     * Selected listeners serve both the selection veto and the report that follows once selection
     * has happened.
     */
    private final ListenerCollection<FormManager.OnFormElementSelectedListener> selectedListeners = new ListenerCollection<>();
    private final ListenerCollection<FormManager.OnFormElementDeselectedListener> deselectedListeners = new ListenerCollection<>();
    private final ListenerCollection<FormManager.OnFormElementUpdatedListener> updatedListeners = new ListenerCollection<>();
    private final ListenerCollection<FormManager.OnFormElementEditingModeChangeListener> editingModeChangeListeners = new ListenerCollection<>();
    /**
     * View-updated listeners also receive validation success and failure, so registering here is
     * the only way to hear about validation.
     */
    private final ListenerCollection<FormManager.OnFormElementViewUpdatedListener> viewUpdatedListeners = new ListenerCollection<>();
    private final ListenerCollection<FormManager.OnTextFormElementSuggestionRequestListener> suggestionRequestListeners = new ListenerCollection<>();

    public void addOnTextFormElementSuggestionRequestListener(@NonNull FormManager.OnTextFormElementSuggestionRequestListener listener) {
        suggestionRequestListeners.add(listener);
    }

    public void removeOnTextFormElementSuggestionRequestListener(@NonNull FormManager.OnTextFormElementSuggestionRequestListener listener) {
        suggestionRequestListeners.remove(listener);
    }

    public void addOnFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        clickedListeners.add(listener);
    }

    public void removeOnFormElementClickedListener(@NonNull FormManager.OnFormElementClickedListener listener) {
        clickedListeners.remove(listener);
    }

    public void addOnFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        selectedListeners.add(listener);
    }

    public void removeOnFormElementSelectedListener(@NonNull FormManager.OnFormElementSelectedListener listener) {
        selectedListeners.remove(listener);
    }

    public void addOnFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        deselectedListeners.add(listener);
    }

    public void removeOnFormElementDeselectedListener(@NonNull FormManager.OnFormElementDeselectedListener listener) {
        deselectedListeners.remove(listener);
    }

    public void addOnFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        updatedListeners.add(listener);
    }

    public void removeOnFormElementUpdatedListener(@NonNull FormManager.OnFormElementUpdatedListener listener) {
        updatedListeners.remove(listener);
    }

    public void addOnFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        editingModeChangeListeners.add(listener);
    }

    public void removeOnFormElementEditingModeChangeListener(@NonNull FormManager.OnFormElementEditingModeChangeListener listener) {
        editingModeChangeListeners.remove(listener);
    }

    public void addOnFormElementViewUpdatedListener(@NonNull FormManager.OnFormElementViewUpdatedListener listener) {
        viewUpdatedListeners.add(listener);
    }

    public void removeOnFormElementViewUpdatedListener(@NonNull FormManager.OnFormElementViewUpdatedListener listener) {
        viewUpdatedListeners.remove(listener);
    }

    /** Every listener must let the element be selected. */
    @Override
    public boolean notifyPrepareFormElementSelection(@NonNull FormElement formElement) {
        for (FormManager.OnFormElementSelectedListener listener : selectedListeners) {
            // The loop stops at the first refusal, so later listeners are not asked. For example,
            // if the answers are true, false, true, the result is false and the third listener is
            // never called. With no listeners registered, selection is allowed.
            if (!listener.onPrepareFormElementSelection(formElement)) return false;
        }
        return true;
    }

    @Override
    public void notifyFormElementSelected(@NonNull FormElement formElement) {
        for (FormManager.OnFormElementSelectedListener listener : selectedListeners) {
            // This is only reached after the prepare step agreed. FormEditingHandler.select
            // returns early on a veto, so listeners never hear of a selection they refused.
            listener.onFormElementSelected(formElement);
        }
    }

    @Override
    public void notifyFormElementDeselected(@Nullable FormElement previousElement, boolean willSelectNewElement) {
        // A null previous element means nothing was selected before. FormEditingHandler.select
        // passes null here on the first selection, and in that case no deselection is reported.
        if (previousElement == null) return;
        for (FormManager.OnFormElementDeselectedListener listener : deselectedListeners) {
            listener.onFormElementDeselected(previousElement, willSelectNewElement);
        }
    }

    @Override
    public void notifyFormElementEditingModeEntered(@NonNull FormEditingController formEditingController) {
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeChangeListeners) {
            // Entering, changing and exiting the editing mode share one collection. Each listener
            // gets whichever of its three callbacks matches the call.
            listener.onEnterFormElementEditingMode(formEditingController);
        }
    }

    @Override
    public void notifyFormElementEditingModeExited(@NonNull FormEditingController formEditingController) {
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeChangeListeners) {
            listener.onExitFormElementEditingMode(formEditingController);
        }
    }

    @Override
    public void notifyFormElementEditingModeChanged(@NonNull FormEditingController formEditingController) {
        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeChangeListeners) {
            listener.onChangeFormElementEditingMode(formEditingController);
        }
    }

    @Override
    public void notifyFormElementViewUpdated(@NonNull TextFormElement formElement) {
        for (FormManager.OnFormElementViewUpdatedListener listener : viewUpdatedListeners) {
            // FormEditingHandler calls this after each edit in a text field's editor, so listeners
            // may hear of it once per keystroke.
            listener.onFormElementViewUpdated(formElement);
        }
    }

    @Override
    public void notifyFormElementUpdated(@NonNull FormElement formElement) {
        for (FormManager.OnFormElementUpdatedListener listener : updatedListeners) {
            listener.onFormElementUpdated(formElement);
        }
    }

    @Override
    public void notifyFormElementValidationSuccess(@NonNull TextFormElement formElement) {
        for (FormManager.OnFormElementViewUpdatedListener listener : viewUpdatedListeners) {
            listener.onFormElementValidationSuccess(formElement);
        }
    }

    @Override
    public void notifyFormElementValidationFailed(@NonNull FormElement formElement, @Nullable String errorMessage) {
        for (FormManager.OnFormElementViewUpdatedListener listener : viewUpdatedListeners) {
            // A null error message is passed on as an empty string, so every listener receives a
            // non-null text.
            listener.onFormElementValidationFailed(formElement, errorMessage == null ? "" : errorMessage);
        }
    }

    /** Every listener must let the element be clicked. */
    @Override
    public boolean notifyIsFormElementClickable(@NonNull FormElement formElement) {
        for (FormManager.OnFormElementClickedListener listener : clickedListeners) {
            // The same all-must-agree rule as for selection applies here. The first listener
            // answering false ends the loop. With no listeners, the element counts as clickable.
            if (!listener.isFormElementClickable(formElement)) return false;
        }
        return true;
    }

    /** The suggestions of every listener, in their order. */
    @Override
    public List<String> notifyTextFormElementGetSuggestions(@NonNull TextFormElement formElement) {
        // A new list is built on each call. The lists are joined in listener order and duplicates
        // are kept. For example, ["a", "b"] from the first listener and ["a"] from the second give
        // ["a", "b", "a"]. With no listeners, the result is empty.
        List<String> suggestions = new ArrayList<>();
        for (FormManager.OnTextFormElementSuggestionRequestListener listener : suggestionRequestListeners) {
            suggestions.addAll(listener.onGetTextFormElementSuggestions(formElement));
        }
        return suggestions;
    }

    /** Any listener may have the suggestions shown before anything is typed. */
    @Override
    public boolean notifyShouldShowSuggestionsImmediately(@NonNull TextFormElement formElement) {
        for (FormManager.OnTextFormElementSuggestionRequestListener listener : suggestionRequestListeners) {
            // The first listener answering true ends the loop. With no listeners, or when all
            // answer false, suggestions wait for typing.
            if (listener.shouldShowSuggestionsImmediately(formElement)) return true;
        }
        return false;
    }

    /** A listener that consumes the click suppresses the element's own action. */
    @Override
    public boolean notifyFormElementClicked(@NonNull FormElement formElement) {
        for (FormManager.OnFormElementClickedListener listener : clickedListeners) {
            // Only the listeners up to the first one returning true are told of the click. With no
            // consumer the result is false, and FormEditingHandler then handles the tap itself by
            // selecting, filling or running the element's action.
            if (listener.onFormElementClicked(formElement)) return true;
        }
        return false;
    }
}

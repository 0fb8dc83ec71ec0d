package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.forms.TextFormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

import java.util.List;

/** The form editing of a document's pages: its listeners hear when a form element is taken into editing and left. */
public interface FormManager {
    /** Hears that the form editing mode began on an element, moved to another one, or ended. */
    interface OnFormElementEditingModeChangeListener {
        void onEnterFormElementEditingMode(@NonNull FormEditingController controller);

        void onChangeFormElementEditingMode(@NonNull FormEditingController controller);

        void onExitFormElementEditingMode(@NonNull FormEditingController controller);
    }

    /** Hears taps on form elements; one that returns true consumes the tap. */
    interface OnFormElementClickedListener {
        boolean onFormElementClicked(@NonNull FormElement formElement);

        boolean isFormElementClickable(@NonNull FormElement formElement);
    }

    /** Hears that a form element is about to be selected (false keeps it from being selected), and is. */
    interface OnFormElementSelectedListener {
        boolean onPrepareFormElementSelection(@NonNull FormElement formElement);

        void onFormElementSelected(@NonNull FormElement formElement);
    }

    interface OnFormElementDeselectedListener {
        void onFormElementDeselected(@NonNull FormElement formElement, boolean reselected);
    }

    interface OnFormElementUpdatedListener {
        void onFormElementUpdated(@NonNull FormElement formElement);
    }

    /** Hears that the value typed into a form element's view was validated, and that its view changed. */
    interface OnFormElementViewUpdatedListener {
        void onFormElementValidationSuccess(@NonNull FormElement formElement);

        void onFormElementValidationFailed(@NonNull FormElement formElement, @NonNull String validationError);

        void onFormElementViewUpdated(@NonNull FormElement formElement);
    }

    /** Offers the texts that a text form element's editor suggests, and whether it shows them before anything is typed. */
    interface OnTextFormElementSuggestionRequestListener {
        @NonNull
        List<String> onGetTextFormElementSuggestions(@NonNull TextFormElement formElement);

        boolean shouldShowSuggestionsImmediately(@NonNull TextFormElement formElement);
    }
}

package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.FormEditingController;

/** The form editing of a document's pages: its listeners hear when a form element is taken into editing and left. */
public interface FormManager {
    /** Hears that the form editing mode began on an element, moved to another one, or ended. */
    interface OnFormElementEditingModeChangeListener {
        void onEnterFormElementEditingMode(@NonNull FormEditingController controller);

        void onChangeFormElementEditingMode(@NonNull FormEditingController controller);

        void onExitFormElementEditingMode(@NonNull FormEditingController controller);
    }
}

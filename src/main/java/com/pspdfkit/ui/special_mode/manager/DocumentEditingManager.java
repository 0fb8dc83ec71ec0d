package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;

/** Tells its listeners when the pages selected in the document editing mode change. */
public interface DocumentEditingManager {
    /** Hears that the selected pages (or the pages themselves) changed. */
    interface OnDocumentEditingPageSelectionChangeListener {
        void onDocumentEditingPageSelectionChanged(@NonNull DocumentEditingController controller);
    }

    void addOnDocumentEditingPageSelectionChangeListener(@NonNull OnDocumentEditingPageSelectionChangeListener listener);

    void removeOnDocumentEditingPageSelectionChangeListener(@NonNull OnDocumentEditingPageSelectionChangeListener listener);
}

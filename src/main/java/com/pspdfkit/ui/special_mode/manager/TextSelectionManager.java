package com.pspdfkit.ui.special_mode.manager;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler;

/** The text selection of a document's pages: its listeners hear when text is selected and when the selection ends. */
public interface TextSelectionManager {
    interface OnTextSelectionModeChangeListener {
        void onEnterTextSelectionMode(@NonNull TextSelectionSpecialModeHandler handler);

        void onExitTextSelectionMode(@NonNull TextSelectionSpecialModeHandler handler);
    }
}

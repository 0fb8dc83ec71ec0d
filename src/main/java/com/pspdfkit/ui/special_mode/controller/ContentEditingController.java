package com.pspdfkit.ui.special_mode.controller;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.base.FragmentSpecialModeController;
import com.pspdfkit.ui.special_mode.manager.ContentEditingManager;
import com.pspdfkit.undo.UndoManager;

/** Controls a content editing session of the fragment: its undo history, and its end (with or without saving). */
public interface ContentEditingController extends FragmentSpecialModeController {
    @NonNull
    ContentEditingManager getContentEditingManager();

    @NonNull
    UndoManager getUndoManager();

    boolean isUndoEnabled();

    boolean isRedoEnabled();

    /** Whether a text block was changed since the session started or last saved. */
    boolean isSaveEnabled();

    /** Ends the session; unsaved changes are saved or dropped as the user answers the save dialog. */
    void finishContentEditingSession();

    /** Ends the session, writing its changes into the document first when saveChanges is true. */
    void finishContentEditingSession(boolean saveChanges);
}

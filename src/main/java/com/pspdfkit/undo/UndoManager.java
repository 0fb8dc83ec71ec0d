package com.pspdfkit.undo;

import androidx.annotation.NonNull;

import com.pspdfkit.undo.exceptions.RedoEditFailedException;
import com.pspdfkit.undo.exceptions.UndoEditFailedException;

/** The history of a document's edits: undoes the last one and redoes the last undone one. */
public interface UndoManager {
    boolean canUndo();

    boolean canRedo();

    /** @throws UndoEditFailedException if there is nothing to undo or the edit can't be undone. */
    void undo() throws UndoEditFailedException;

    /** @throws RedoEditFailedException if there is nothing to redo or the edit can't be redone. */
    void redo() throws RedoEditFailedException;

    void addOnUndoHistoryChangeListener(@NonNull OnUndoHistoryChangeListener listener);

    void removeOnUndoHistoryChangeListener(@NonNull OnUndoHistoryChangeListener listener);
}

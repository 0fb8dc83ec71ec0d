package com.pspdfkit.undo;

import androidx.annotation.NonNull;

/** Told when an edit is recorded, undone or redone. */
public interface OnUndoHistoryChangeListener {
    void onUndoHistoryChanged(@NonNull UndoManager undoManager);
}

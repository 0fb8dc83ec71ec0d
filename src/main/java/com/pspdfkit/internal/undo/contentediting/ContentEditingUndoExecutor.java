package com.pspdfkit.internal.undo.contentediting;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.undo.BaseUndoExecutor;
import com.pspdfkit.undo.edit.contentediting.ContentEditingEdit;

import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * Abstract [UndoExecutor] with convenience implementations of [canUndo] and [canRedo].
 * It always enables undo and redo, as the edit saves the entire state we need at the time of creation.
 */
public abstract class ContentEditingUndoExecutor<T extends ContentEditingEdit> extends BaseUndoExecutor<T> {

    public ContentEditingUndoExecutor(@NonNull Class<T> editClass, @Nullable UndoExecutorListener<? super T> listener) {
        super(editClass, listener, CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()));
    }

    @Override
    public boolean canUndo(@NonNull T edit) {
        // The edit's own state is never checked. A subclass whose edits can become inapplicable
        // must override this and canRedo.
        return true;
    }

    @Override
    public boolean canRedo(@NonNull T edit) {
        return true;
    }
}

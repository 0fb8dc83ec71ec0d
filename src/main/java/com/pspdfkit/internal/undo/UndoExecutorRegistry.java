/*
 * Maps edit classes to the undo executors that handle them, keyed by each executor's own edit
 * class. A lookup tries an exact class match first, then falls back to a registered superclass
 * whose executor agrees to handle the subclass.
 */
package com.pspdfkit.internal.undo;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.undo.edit.Edit;

import java.util.LinkedHashMap;
import java.util.Map;

import com.pspdfkit.utils.PdfLog;

public final class UndoExecutorRegistry {

    @NonNull
    private final Map<Class<? extends Edit>, UndoExecutor<?>> executors = new LinkedHashMap<>();

    @Nullable
    public final <T extends Edit> UndoExecutor<T> getExecutor(@NonNull Class<? extends T> editClass) {
        UndoExecutor<T> undoExecutor = (UndoExecutor<T>) executors.get(editClass);
        if (undoExecutor != null) {
            return undoExecutor;
        }

        // Check if this is a non-registered derived edit class and try to find the right object if so.
        for (Map.Entry<Class<? extends Edit>, UndoExecutor<?>> entry : executors.entrySet()) {
            Class<? extends Edit> registeredEditClass = entry.getKey();
            UndoExecutor executor = entry.getValue();
            if (registeredEditClass.isAssignableFrom(editClass)) {
                if (executor.canHandleDerivedEditClass(editClass)) {
                    return (UndoExecutor<T>) executor;
                }
            }
        }

        PdfLog.e("PSPDFKit.Undo", "Unregistered Edit class " + editClass.getName() + " requests UndoExecutor.");
        return null;
    }

    public final <T extends Edit> void putExecutor(@NonNull UndoExecutor<T> executor) {
        // Registering a second executor for the same edit class replaces the earlier one.
        executors.put(executor.getEditClass(), executor);
    }

    public final <T extends Edit> void removeExecutor(@NonNull UndoExecutor<T> executor) {
        executors.remove(executor.getEditClass());
    }

    @NonNull
    public final <T extends Edit> UndoExecutor<? super T> retrieveExecutor(@NonNull T edit) {
        // Unlike getExecutor, an unresolved class throws NullPointerException here instead of
        // returning null, after getExecutor has logged the error.
        UndoExecutor<? super T> executor = getExecutor(edit.getClass());
        if (executor == null) {
            throw new NullPointerException();
        }
        return executor;
    }
}

/*
 * Signals a failed undo; each constructor hands its message, and the second also its cause,
 * unchanged to NutrientException.
 */
package com.pspdfkit.undo.exceptions;

import androidx.annotation.Nullable;

import com.pspdfkit.exceptions.NutrientException;

/** Thrown when an edit can't be undone. */
public class UndoEditFailedException extends NutrientException {
    public UndoEditFailedException(@Nullable String message) {
        super(message);
    }

    public UndoEditFailedException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

/*
 * Signals a failed redo; each constructor hands its message, and the second also its cause,
 * unchanged to NutrientException.
 */
package com.pspdfkit.undo.exceptions;

import androidx.annotation.Nullable;

import com.pspdfkit.exceptions.NutrientException;

/** Thrown when an edit can't be redone. */
public class RedoEditFailedException extends NutrientException {
    public RedoEditFailedException(@Nullable String message) {
        super(message);
    }

    public RedoEditFailedException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

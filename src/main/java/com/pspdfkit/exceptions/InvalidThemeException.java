package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** Thrown when the theme of a context lacks a value that the SDK's screens need. */
public class InvalidThemeException extends NutrientException {
    public InvalidThemeException() {
        super();
    }

    public InvalidThemeException(@Nullable String message) {
        super(message);
    }

    public InvalidThemeException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

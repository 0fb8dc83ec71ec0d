package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** Thrown when the SDK is used before it is initialized. */
public class NutrientNotInitializedException extends NutrientException {
    public NutrientNotInitializedException() {
        super();
    }

    public NutrientNotInitializedException(@Nullable String message) {
        super(message);
    }

    public NutrientNotInitializedException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

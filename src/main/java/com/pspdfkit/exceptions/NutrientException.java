/*
 * The root of the SDK's exceptions; being a RuntimeException, neither it nor its subclasses need
 * to be declared or caught.
 */
package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** The SDK's base exception. */
public class NutrientException extends RuntimeException {
    public NutrientException() {
        super();
    }

    public NutrientException(@Nullable String message) {
        super(message);
    }

    public NutrientException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

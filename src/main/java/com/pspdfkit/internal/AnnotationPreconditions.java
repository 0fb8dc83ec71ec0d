package com.pspdfkit.internal;

import androidx.annotation.Nullable;

/**
 * Argument checks of the annotation API.
 */
public final class AnnotationPreconditions {
    private AnnotationPreconditions() {
    }

    /** Throws a {@link NullPointerException} naming the argument when it is null. */
    public static <T> T requireArgumentNotNull(@Nullable T argument, String argumentName) {
        return requireArgumentNotNull(argument, argumentName, "Argument '" + argumentName + "' may not be null.");
    }

    public static <T> T requireArgumentNotNull(@Nullable T argument, String argumentName, String message) {
        if (argument == null) {
            throw new NullPointerException(message);
        }
        return argument;
    }
}

package com.pspdfkit.internal;

import androidx.annotation.Nullable;

/**
 * Argument checks of the annotation API.
 */
public final class ic {
    private ic() {
    }

    /** Throws a {@link NullPointerException} naming the argument when it is null. */
    public static <T> T a(@Nullable T argument, String argumentName) {
        return a(argument, argumentName, "Argument '" + argumentName + "' may not be null.");
    }

    public static <T> T a(@Nullable T argument, String argumentName, String message) {
        if (argument == null) {
            throw new NullPointerException(message);
        }
        return argument;
    }
}

package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** The older name of {@link NutrientException}; catching either catches this one. */
public class PSPDFKitException extends NutrientException {
    public PSPDFKitException() {
        super();
    }

    public PSPDFKitException(@Nullable String message) {
        super(message);
    }

    public PSPDFKitException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

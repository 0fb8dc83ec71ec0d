package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** Thrown when the licence doesn't hold a feature that a call needs. */
public class InvalidNutrientLicenseException extends NutrientException {
    public InvalidNutrientLicenseException() {
        super();
    }

    public InvalidNutrientLicenseException(@Nullable String message) {
        super(message);
    }

    public InvalidNutrientLicenseException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

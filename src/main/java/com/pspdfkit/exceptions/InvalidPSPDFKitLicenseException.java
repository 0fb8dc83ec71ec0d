/*
 * Keeps the older exception name working: it adds nothing to InvalidNutrientLicenseException, so a
 * catch of that type also catches this one.
 */
package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** The older name of {@link InvalidNutrientLicenseException}. */
public class InvalidPSPDFKitLicenseException extends InvalidNutrientLicenseException {
    public InvalidPSPDFKitLicenseException() {
        super();
    }

    public InvalidPSPDFKitLicenseException(@Nullable String message) {
        super(message);
    }

    public InvalidPSPDFKitLicenseException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

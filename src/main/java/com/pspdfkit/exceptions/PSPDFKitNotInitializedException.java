/*
 * Keeps the older name working: each constructor passes straight to
 * NutrientNotInitializedException, so catching that type, or NutrientException, also catches this
 * one.
 */
package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** The older name of {@link NutrientNotInitializedException}. */
public class PSPDFKitNotInitializedException extends NutrientNotInitializedException {
    public PSPDFKitNotInitializedException() {
        super();
    }

    public PSPDFKitNotInitializedException(@Nullable String message) {
        super(message);
    }

    public PSPDFKitNotInitializedException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

/*
 * The failure that PdfProcessor throws, or emits to an async subscriber, carrying the engine's
 * error message.
 */
package com.pspdfkit.document.processor;

import androidx.annotation.Nullable;

import com.pspdfkit.exceptions.NutrientException;

/** Thrown when processing a document failed. */
public class PdfProcessorException extends NutrientException {
    public PdfProcessorException(@Nullable String message) {
        super(message);
    }
}

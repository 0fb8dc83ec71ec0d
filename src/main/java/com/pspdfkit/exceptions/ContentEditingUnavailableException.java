package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

/** Thrown when content editing can't run on a document or page. */
public class ContentEditingUnavailableException extends NutrientException {
    public ContentEditingUnavailableException() {
        super();
    }

    public ContentEditingUnavailableException(@Nullable String message) {
        super(message);
    }

    public ContentEditingUnavailableException(@Nullable String message, @Nullable Throwable cause) {
        super(message, cause);
    }
}

package com.pspdfkit.exceptions;

import androidx.annotation.Nullable;

import java.io.IOException;

/** Thrown when a document is opened without its password, or with a wrong one. */
public class InvalidPasswordException extends IOException {
    public InvalidPasswordException(@Nullable String message) {
        super(message);
    }
}

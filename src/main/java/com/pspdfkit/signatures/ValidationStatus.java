package com.pspdfkit.signatures;

/** The outcome of validating a digital signature. */
public enum ValidationStatus {
    VALID, WARNING, ERROR
}

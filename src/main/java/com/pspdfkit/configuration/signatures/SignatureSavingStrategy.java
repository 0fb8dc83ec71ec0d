package com.pspdfkit.configuration.signatures;

/** Whether new signatures are stored for reuse. */
public enum SignatureSavingStrategy {
    NEVER_SAVE, ALWAYS_SAVE, SAVE_IF_SELECTED
}

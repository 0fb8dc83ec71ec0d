package com.pspdfkit.configuration.forms;

/** The orientation of the signature picker. */
public enum SignaturePickerOrientation {
    AUTOMATIC, LOCKED_LANDSCAPE, UNLOCKED
}

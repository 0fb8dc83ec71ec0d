package com.pspdfkit.configuration.signatures;

/** The ways a signature can be made. */
public enum SignatureCreationMode {
    DRAW, IMAGE, TYPE
}

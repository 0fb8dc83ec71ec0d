package com.pspdfkit.signatures;

/** How a signing ended. */
public enum SigningStatus {
    SIGNED, ERROR
}

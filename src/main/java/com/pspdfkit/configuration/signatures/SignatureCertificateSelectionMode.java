package com.pspdfkit.configuration.signatures;

/**
 * Selection mode for a set of available signature certificates.
 */
public enum SignatureCertificateSelectionMode {
    /**
     * A certificate from the list of available signature certificates must always be selected
     * before signing.
     */
    ALWAYS,

    /**
     * A certificate from the list of available signature certificates must never be selected
     * before signing.
     */
    NEVER,

    /**
     * A certificate from the list of available signature certificates is selected
     * before signing if available.
     */
    IF_AVAILABLE;
}

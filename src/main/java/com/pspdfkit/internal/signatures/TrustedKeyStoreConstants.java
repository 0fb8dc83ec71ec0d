package com.pspdfkit.internal.signatures;

/**
 * Constants for the trusted CA keystore.
 */
public final class TrustedKeyStoreConstants {

    /**
     * Single shared instance; the private constructor prevents any other.
     */
    public static final TrustedKeyStoreConstants INSTANCE = new TrustedKeyStoreConstants();

    private TrustedKeyStoreConstants() {
    }

    /**
     * The password for default keystore.
     */
    public static final String ADOBE_CA_KEYSTORE_PASSWORD = "<KEYSTORE_PASSWORD>";
}

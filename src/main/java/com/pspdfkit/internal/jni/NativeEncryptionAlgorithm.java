/*
 * The values that the signer data source's signatureEncryptionAlgorithm can return.
 */
package com.pspdfkit.internal.jni;

public enum NativeEncryptionAlgorithm {
    UNKNOWN, RSA, DSA, ECDSA
}

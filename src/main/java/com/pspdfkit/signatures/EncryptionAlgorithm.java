package com.pspdfkit.signatures;

/** The algorithm of a signing key. */
public enum EncryptionAlgorithm {
    RSA, DSA, ECDSA
}

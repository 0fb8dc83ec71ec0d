package com.pspdfkit.signatures;

/** The hash algorithm that signed data is hashed with. */
public enum HashAlgorithm {
    MD5, SHA160, SHA224, SHA256, SHA384, SHA512
}

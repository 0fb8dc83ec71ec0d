package com.pspdfkit.signatures;

/** The kind of digital signature that a signer makes (the signature dictionary's /SubFilter). */
public enum FilterSubtype {
    ADOBE_PKCS7_DETACHED
}

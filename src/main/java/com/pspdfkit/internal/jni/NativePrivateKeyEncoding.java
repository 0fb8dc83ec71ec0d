/*
 * Encodings of the raw key bytes that NativePrivateKey.createFromRawPrivateKey accepts: PKCS1 or
 * PKCS8.
 */
package com.pspdfkit.internal.jni;

public enum NativePrivateKeyEncoding {
    PKCS1, PKCS8
}

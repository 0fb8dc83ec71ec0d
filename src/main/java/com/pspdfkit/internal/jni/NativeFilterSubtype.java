/*
 * The only subfilter value that NativeDocumentSigner.setSubfilter can take.
 */
package com.pspdfkit.internal.jni;

public enum NativeFilterSubtype {
    ADOBE_PKCS7_DETACHED
}

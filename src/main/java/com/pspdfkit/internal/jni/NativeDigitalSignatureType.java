/*
 * The two kinds of digital signature, as the engine lists them.
 */
package com.pspdfkit.internal.jni;

public enum NativeDigitalSignatureType {
    BASIC, CADES
}

/*
 * The input that drew a signature, held in its biometric properties.
 */
package com.pspdfkit.internal.jni;

public enum NativeSignatureInputMethod {
    FINGER, APPLEPENCIL, THIRDPARTYSTYLUS, MOUSE
}

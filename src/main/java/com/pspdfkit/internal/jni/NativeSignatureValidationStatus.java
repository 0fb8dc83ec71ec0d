/*
 * The overall status held in a signature's validation information.
 */
package com.pspdfkit.internal.jni;

public enum NativeSignatureValidationStatus {
    VALID, WARNING, ERROR
}

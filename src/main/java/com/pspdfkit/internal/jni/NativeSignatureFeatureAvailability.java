/*
 * Signature feature availability values: none, or electronic signatures.
 */
package com.pspdfkit.internal.jni;

public enum NativeSignatureFeatureAvailability {
    NONE, ELECTRONICSIGNATURES
}

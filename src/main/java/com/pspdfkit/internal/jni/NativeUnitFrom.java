/*
 * Four length units; each also appears in NativeUnitTo.
 */
package com.pspdfkit.internal.jni;

public enum NativeUnitFrom {
    IN, MM, CM, PT
}

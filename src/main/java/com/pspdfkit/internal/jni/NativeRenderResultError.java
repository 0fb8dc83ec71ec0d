/*
 * The reasons a page render can fail, carried in NativeRenderResult.
 */
package com.pspdfkit.internal.jni;

public enum NativeRenderResultError {
    OUTOFMEMORY, CANCELLED, UNKNOWN
}

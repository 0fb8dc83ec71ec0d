/*
 * Tells NativeDocumentSignerCallback.complete whether signing ended signed or in error.
 */
package com.pspdfkit.internal.jni;

public enum NativeDocumentSignerStatus {
    SIGNED, ERROR
}

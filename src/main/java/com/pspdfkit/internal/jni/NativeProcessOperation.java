/*
 * Operations that NativeProcessorConfiguration.setAnnotationProcessing applies to annotations when
 * a document is generated.
 */
package com.pspdfkit.internal.jni;

public enum NativeProcessOperation {
    EMBED, FLATTEN, PRINT, REMOVE
}

/*
 * Lists the two overprint preview settings, off and automatic.
 */
package com.pspdfkit.internal.jni;

public enum NativeOverprintPreviewMode {
    OFF,
    AUTO
}

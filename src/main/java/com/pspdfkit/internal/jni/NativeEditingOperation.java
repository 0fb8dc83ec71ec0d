/*
 * The kinds of page change that a NativeEditingChange can report.
 */
package com.pspdfkit.internal.jni;

public enum NativeEditingOperation {
    REMOVE, MOVE, INSERT, ROTATE, INSERTREFERENCE
}

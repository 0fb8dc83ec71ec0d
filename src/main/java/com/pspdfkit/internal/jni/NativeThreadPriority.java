/*
 * Five thread priority levels, declared from lowest to highest.
 */
package com.pspdfkit.internal.jni;

public enum NativeThreadPriority {
    VERY_LOW, LOW, NORMAL, HIGH, VERY_HIGH
}

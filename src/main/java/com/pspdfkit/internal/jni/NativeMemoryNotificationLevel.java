/*
 * Memory-pressure levels for NativeNativeServices.memoryNotification, declared from WARNING to
 * EMERGENCY.
 */
package com.pspdfkit.internal.jni;

public enum NativeMemoryNotificationLevel {
    WARNING, CRITICAL, EMERGENCY
}

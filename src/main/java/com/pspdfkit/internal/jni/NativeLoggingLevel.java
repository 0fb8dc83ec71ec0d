/*
 * Levels of engine log messages passed to NativePlatformLogger.log, declared from TRACE to
 * CRITICAL.
 */
package com.pspdfkit.internal.jni;

public enum NativeLoggingLevel {
    TRACE, DEBUG, INFO, WARN, ERROR, CRITICAL
}

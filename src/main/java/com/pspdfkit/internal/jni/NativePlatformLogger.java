package com.pspdfkit.internal.jni;

/** Receives the engine's log messages; the platform implements it. */
public abstract class NativePlatformLogger {
    public abstract void log(NativeLoggingLevel level, String tag, String message);
}

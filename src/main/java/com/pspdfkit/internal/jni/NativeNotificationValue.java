package com.pspdfkit.internal.jni;

/** A value in an engine notification's info; the stand-in sends no notifications. */
public final class NativeNotificationValue {
}

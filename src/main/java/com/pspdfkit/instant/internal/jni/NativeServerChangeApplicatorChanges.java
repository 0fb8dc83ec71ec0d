package com.pspdfkit.instant.internal.jni;

/** A record that only the collaboration engine fills; its stand-in makes none. */
public final class NativeServerChangeApplicatorChanges {
}

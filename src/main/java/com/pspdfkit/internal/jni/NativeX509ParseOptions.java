/*
 * Flags for NativeX509Certificate.createFromData, passed as an EnumSet that may be empty.
 */
package com.pspdfkit.internal.jni;

public enum NativeX509ParseOptions {
    ALLOWCACERTIFICATES
}

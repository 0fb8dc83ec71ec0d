/*
 * The three encodings a NativeImage can carry: JPEG, PNG, WEBP.
 */
package com.pspdfkit.internal.jni;

public enum NativeImageEncoding {
    JPEG, PNG, WEBP
}

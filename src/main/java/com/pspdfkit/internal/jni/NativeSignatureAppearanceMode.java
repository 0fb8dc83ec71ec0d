/*
 * The modes that NativeSignatureAppearance.create takes for a new appearance.
 */
package com.pspdfkit.internal.jni;

public enum NativeSignatureAppearanceMode {
    SIGNATURE_AND_DESCRIPTION, SIGNATURE_ONLY, DESCRIPTION_ONLY
}

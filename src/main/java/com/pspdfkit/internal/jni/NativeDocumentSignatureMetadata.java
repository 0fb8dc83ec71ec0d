/*
 * Carries the three texts that prepareFormFieldToBeSigned and signFormElementAsync record with a
 * signature. The constructor stores them, and each getter returns one unchanged.
 */
package com.pspdfkit.internal.jni;

/** The signer's name, the reason and the location that a signature records. */
public final class NativeDocumentSignatureMetadata {
    /**
     * Unlike the other value classes, these fields lack the m prefix, but they work the same way.
     */
    final String signersName;
    final String signatureReason;
    final String signatureLocation;

    public NativeDocumentSignatureMetadata(String signersName, String signatureReason, String signatureLocation) {
        this.signersName = signersName;
        this.signatureReason = signatureReason;
        this.signatureLocation = signatureLocation;
    }

    public String getSignersName() {
        return signersName;
    }

    public String getSignatureReason() {
        return signatureReason;
    }

    public String getSignatureLocation() {
        return signatureLocation;
    }
}

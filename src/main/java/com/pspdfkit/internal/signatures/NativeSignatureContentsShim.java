package com.pspdfkit.internal.signatures;

import com.pspdfkit.internal.jni.NativeSignatureContents;
import com.pspdfkit.signatures.contents.SignatureContents;

/**
 * Deprecated. Wraps a SignatureContents so it can be used where NativeSignatureContents is
 * expected.
 */
@Deprecated(since = "PSPDFKit 8.9")
public class NativeSignatureContentsShim extends NativeSignatureContents {
    private SignatureContents signatureContents;

    public NativeSignatureContentsShim(SignatureContents signatureContents) {
        this.signatureContents = signatureContents;
    }

    @Override
    public byte[] signData(byte[] dataToSign) {
        return signatureContents.signData(dataToSign);
    }
}

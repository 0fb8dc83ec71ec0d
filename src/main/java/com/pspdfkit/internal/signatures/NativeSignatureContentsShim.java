package com.pspdfkit.internal.signatures;

import com.pspdfkit.internal.jni.NativeSignatureContents;

import signing.SignatureContentsProvider;

/**
 * Deprecated. Wraps a SignatureContentsProvider so it can be used where NativeSignatureContents is
 * expected.
 */
@Deprecated(since = "PSPDFKit 8.9")
public class NativeSignatureContentsShim extends NativeSignatureContents {
    private SignatureContentsProvider signatureContents;

    public NativeSignatureContentsShim(SignatureContentsProvider signatureContents) {
    }

    @Override
    public byte[] signData(byte[] dataToSign) {
        throw null;
    }
}

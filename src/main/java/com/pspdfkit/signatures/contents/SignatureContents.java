package com.pspdfkit.signatures.contents;

/** Makes the contents of a digital signature (its signature container) of the signed bytes of a document. */
public interface SignatureContents {
    byte[] signData(byte[] dataToSign);
}

package com.pspdfkit.signatures;

import androidx.annotation.Nullable;

/** What a digital signature records of its signing: the signer's name, the reason and the location. */
public abstract class SignatureMetadata {
    @Nullable
    public abstract String signersName();

    @Nullable
    public abstract String signatureReason();

    @Nullable
    public abstract String signatureLocation();
}

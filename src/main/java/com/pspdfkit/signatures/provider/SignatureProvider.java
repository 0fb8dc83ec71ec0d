package com.pspdfkit.signatures.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.signatures.EncryptionAlgorithm;
import com.pspdfkit.signatures.HashAlgorithm;

/** Signs the data of a digital signature with a key that it holds. */
public interface SignatureProvider {
    @Nullable
    EncryptionAlgorithm getEncryptionAlgorithm();

    /** The signature of the data, hashed with the algorithm. */
    @NonNull
    byte[] signData(@NonNull byte[] signatureData, @NonNull HashAlgorithm hashAlgorithm);
}

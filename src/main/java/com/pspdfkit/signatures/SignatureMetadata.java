package com.pspdfkit.signatures;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/** What a digital signature records of its signing: the signer's name, the reason and the location. */
public abstract class SignatureMetadata implements Parcelable {
    @Nullable
    public abstract String signersName();

    @Nullable
    public abstract String signatureReason();

    @Nullable
    public abstract String signatureLocation();

    /** Metadata of the given values; each may be left out (null). */
    @NonNull
    public static SignatureMetadata create(@Nullable String signersName, @Nullable String signatureReason, @Nullable String signatureLocation) {
        return new AutoValue_SignatureMetadata(signersName, signatureReason, signatureLocation);
    }
}

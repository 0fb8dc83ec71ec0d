package com.pspdfkit.signatures.storage;

import androidx.annotation.NonNull;

import com.pspdfkit.signatures.Signature;

import java.util.List;

/** Keeps the signatures that the signature picker saves for reuse. */
public interface SignatureStorage {

    /** Saves the signature; it is listed afterwards with the id that the storage gave it. */
    void addSignature(@NonNull Signature signature);

    /** The saved signatures, oldest first. */
    @NonNull
    List<Signature> getSignatures();

    /** Deletes the given saved signatures, by their ids. */
    void removeSignatures(@NonNull List<Signature> signatures);
}

package com.pspdfkit.signatures.listeners;

import androidx.annotation.NonNull;

import com.pspdfkit.signatures.Signature;

/** Told when the signature picker hands over a signature, or closes without one. */
public interface OnSignaturePickedListener {

    void onSignaturePicked(@NonNull Signature signature);

    void onDismiss();
}

package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.Preconditions;

import java.security.KeyStore;

/**
 * A signer that uses a private key entry that has already been loaded in memory.
 *
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
public final class MemorySigner extends PrivateKeySigner {
    /**
     * The constructor guarantees a private key and a non-null certificate chain with at least one
     * entry.
     */
    @NonNull
    private final KeyStore.PrivateKeyEntry signingKeyPair;

    /**
     * @param signingKeyPair A PrivateKeyEntry that contains the private key and the certificate chain to use for signing.
     */
    public MemorySigner(@Nullable final String reason, @NonNull final KeyStore.PrivateKeyEntry signingKeyPair) {
        super(reason);
        Preconditions.requireArgumentNotNull(signingKeyPair, "signingKeyPair", null);
        Preconditions.requireArgumentNotNull(signingKeyPair.getPrivateKey(),
                "signingKeyPair.getPrivateKey",
                "signingKeyPair is missing the required private key.");
        Preconditions.requireArgumentNotNull(signingKeyPair.getCertificateChain(),
                "signingKeyPair.getCertificateChain()",
                "signingKeyPair is missing the required certificate chain.");
        // An empty chain is rejected with the same message as a null one.
        if (signingKeyPair.getCertificateChain().length < 1) {
            throw new IllegalArgumentException("signingKeyPair is missing the required certificate chain.");
        }
        this.signingKeyPair = signingKeyPair;
    }

    /**
     * Nothing is loaded, and the password is ignored. Each call reports success and hands over the
     * same entry synchronously.
     */
    @Override
    public void loadPrivateKey(@Nullable final String password, @Nullable final LoadingFeedbackListener loadingFeedbackListener,
            @NonNull final OnPrivateKeyLoadedCallback onPrivateKeyLoadedCallback) {

        // The key pair is already loaded, so we can just call onSuccess() on the feedback listener
        // and provide the key pair to the callback immediately.

        if (loadingFeedbackListener != null) {
            loadingFeedbackListener.onSuccess();
        }
        onPrivateKeyLoadedCallback.onPrivateKeyLoaded(this.signingKeyPair);
    }
}

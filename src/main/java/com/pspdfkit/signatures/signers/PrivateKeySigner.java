package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.Preconditions;

import com.pspdfkit.signatures.provider.PrivateKeySignatureProvider;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;

/**
 * Base class for the signing implementations that load a private key, such as {@link Pkcs12Signer}
 * or {@link MemorySigner}.
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
public abstract class PrivateKeySigner extends Signer implements InteractiveSigner {

    /**
     * Set by prepareSigningParameters and cleared once parameters are delivered. Loads after that
     * deliver nothing.
     */
    @Nullable private OnSigningParametersReadyCallback onSigningParametersReadyCallback;
    @Nullable private LoadingFeedbackListener          loadingFeedbackListener;

    public PrivateKeySigner(@Nullable String reason) {
        super(reason);
    }

    @Override
    public final void prepareSigningParameters(@NonNull OnSigningParametersReadyCallback onSigningParametersReadyCallback) {
        Preconditions.requireArgumentNotNull(onSigningParametersReadyCallback, "callback", null);

        // Stored before loading starts, because loadPrivateKey may call back synchronously, as
        // MemorySigner does.
        this.onSigningParametersReadyCallback = onSigningParametersReadyCallback;

        // When prepareSigningParameters() is called, we immediately attempt to load the private key.
        tryLoadingPrivateKey(null);
    }

    /**
     * Override this method to load the concrete private key and pass it to the given callback.
     */
    public abstract void loadPrivateKey(@Nullable String password, @Nullable LoadingFeedbackListener loadingFeedbackListener,
            @NonNull OnPrivateKeyLoadedCallback onPrivateKeyLoadedCallback);

    /**
     * The listener is read at call time. Set it before prepareSigningParameters to get feedback
     * from the first attempt.
     */
    private void tryLoadingPrivateKey(@Nullable String password) {
        // Try loading the private key.
        loadPrivateKey(password, loadingFeedbackListener, PrivateKeySigner.this::finishLoadingChecked);
    }

    @Override
    public final void setLoadingFeedbackListener(@NonNull final LoadingFeedbackListener feedbackListener) {
        Preconditions.requireArgumentNotNull(feedbackListener, "listener", null);
        this.loadingFeedbackListener = feedbackListener;
    }

    /**
     * Retries loading with the given password. The result goes to the callback stored by
     * prepareSigningParameters.
     */
    @Override
    public final void unlockPrivateKeyWithPassword(@Nullable String password) {
        tryLoadingPrivateKey(password);
    }

    /**
     * Finishes loading the private key by signalling the OnSigningParametersReadyCallback.
     * @param privateKey The loaded private key entry containing both the private key and the certificate chain.
     */
    private void finishLoading(@NonNull KeyStore.PrivateKeyEntry privateKey) {
        // Checking and clearing the callback under this lock means a stored callback receives
        // parameters at most once.
        synchronized (this) {
            if (this.onSigningParametersReadyCallback != null) {

                final LoadingFeedbackListener feedbackListener = this.loadingFeedbackListener;

                try {
                    PrivateKeySignatureProvider signatureProvider = new PrivateKeySignatureProvider(privateKey);

                    // Extract the X.509 certificate.
                    Certificate certificate = privateKey.getCertificate();
                    // On this error the callback stays set, so a later successful load can still
                    // deliver.
                    if (!(certificate instanceof X509Certificate)) {
                        throw new CertificateEncodingException("The certificate inside the private key must be a X.509 certificate.");
                    }

                    // The chain array's runtime type must be X509Certificate[], or this cast
                    // throws ClassCastException.
                    X509Certificate[] certificateChain = (X509Certificate[]) privateKey.getCertificateChain();
                    if (certificateChain != null) {
                        this.onSigningParametersReadyCallback.onSigningParametersReady(signatureProvider, certificateChain);
                    } else {
                        // With no chain, only the single leaf certificate is delivered.
                        this.onSigningParametersReadyCallback.onSigningParametersReady(signatureProvider, (X509Certificate) privateKey.getCertificate());
                    }

                    this.onSigningParametersReadyCallback = null;
                } catch (CertificateEncodingException e) {
                    if (feedbackListener != null) {
                        feedbackListener.onError("Error while extracting X.509 certificate from the private key.", e);
                    }
                }
            }
        }
    }

    /**
     * A null entry fails here, before any parameters are delivered.
     */
    private void finishLoadingChecked(@Nullable KeyStore.PrivateKeyEntry privateKey) {
        Preconditions.requireArgumentNotNull(privateKey, "privateKey", null);
        finishLoading(privateKey);
    }

    /**
     * Callback made available to {@link PrivateKeySigner#loadPrivateKey(String, LoadingFeedbackListener, OnPrivateKeyLoadedCallback)}
     * which should be used by the concrete implementation to inform the {@link PrivateKeySigner} base-class about
     * the private key loaded into memory.
     */
    public interface OnPrivateKeyLoadedCallback {
        /**
         * Pass the KeyStore.PrivateKeyEntry containing both the private key and the certificate chain.
         */
        void onPrivateKeyLoaded(@Nullable KeyStore.PrivateKeyEntry privateKey);
    }
}

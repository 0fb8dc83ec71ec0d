/*
 * Loads a private key entry from a PKCS12 file behind a Uri and passes it to the callback supplied
 * by PrivateKeySigner. The entry is cached, so later calls skip the file entirely. Asset URIs are
 * opened through AssetManager and all others through ContentResolver. Failures are reported only
 * through the optional feedback listener: a missing file as an error, other I/O or security errors
 * as a missing or invalid password. The callback runs only on success.
 */
package com.pspdfkit.signatures.signers;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.common.io.Closeables;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;
import com.pspdfkit.signatures.SignatureManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * A signer implementation that loads a signing PKCS12 file from a {@link Uri}.
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
public final class Pkcs12Signer extends PrivateKeySigner {

    @NonNull private final Uri                           certificateFileUri;
    @Nullable private final String                       keyAlias;
    /**
     * Null until the first successful load; once set, later calls ignore the password.
     */
    @Nullable private       KeyStore.PrivateKeyEntry     signingKeyPair;

    public Pkcs12Signer(@Nullable String reason, @NonNull Uri certificateFileUri) {
        this(reason, certificateFileUri, null);
    }

    public Pkcs12Signer(@Nullable String reason, @NonNull Uri certificateFileUri, @Nullable String keyAlias) {
        super(reason);
        // A runtime check, since the NonNull annotation is not enforced.
        if (certificateFileUri == null) {
            throw new IllegalArgumentException("Signers PKCS12 certificate URI may not be null.");
        }
        this.certificateFileUri = certificateFileUri;
        this.keyAlias = keyAlias;
        this.signingKeyPair = null;
    }

    @Override
    public void loadPrivateKey(
            @Nullable String password, @Nullable LoadingFeedbackListener loadingFeedbackListener,
            @NonNull PrivateKeySigner.OnPrivateKeyLoadedCallback onPrivateKeyLoadedCallback) {

        // Cached path: success is reported at once without reopening the file.
        if (this.signingKeyPair != null) {
            if (loadingFeedbackListener != null) {
                loadingFeedbackListener.onSuccess();
            }
            onPrivateKeyLoadedCallback.onPrivateKeyLoaded(this.signingKeyPair);
            return;
        }

        // Without an application context the load stops with an error, and the key callback is
        // never invoked.
        Context context = ApplicationContextProvider.getApplicationContextOrNull();

        if (context == null) {
            if (loadingFeedbackListener != null) {
                loadingFeedbackListener.onError("PSPDFKit is not initialized!", null);
            }
            return;
        }

        InputStream sigIn = null;

        try {
            if (certificateFileUri != null && certificateFileUri.toString().startsWith("file:///android_asset/")) {
                sigIn = openSignatureFileFromAssets(context, certificateFileUri);
            } else {
                sigIn = openSignatureFile(context, certificateFileUri);
            }

            // ContentResolver.openInputStream may return null; that case is turned into an
            // IOException and handled like other I/O failures below.
            if (sigIn == null) {
                throw new IOException("Certificate input stream is null!");
            }

            // The same password unlocks both the key store and the key entry.
            signingKeyPair = SignatureManager.loadPrivateKeyPairFromStream(sigIn, password, keyAlias, password);

            if (loadingFeedbackListener != null) {
                loadingFeedbackListener.onSuccess();
            }
            onPrivateKeyLoadedCallback.onPrivateKeyLoaded(signingKeyPair);
        } catch (FileNotFoundException e) {
            // This branch precedes the IOException branch, since FileNotFoundException is an
            // IOException and would otherwise be reported as a password problem.
            if (loadingFeedbackListener != null) {
                loadingFeedbackListener.onError("The PKCS12 file could not be found or opened.", e);
            }
        } catch (IOException | GeneralSecurityException e) {
            // Either password is invalid, or hasn't been provided.
            if (password == null) {
                // With no password given, any load failure, including a null stream, asks the user
                // for a password. With a password given, the same failure is reported as an
                // invalid password.
                if (loadingFeedbackListener != null) {
                    loadingFeedbackListener.onInteractionRequired(LoadingFeedbackListener.InteractionRequiredEvent.PASSWORD_MISSING);
                }
            } else {
                if (loadingFeedbackListener != null) {
                    loadingFeedbackListener.onInteractionRequired(LoadingFeedbackListener.InteractionRequiredEvent.PASSWORD_INVALID);
                }
            }
        } finally {
            // Runs on every path, including the early failures; closeQuietly accepts a null
            // stream.
            Closeables.closeQuietly(sigIn);
        }
    }

    @Nullable
    private InputStream openSignatureFile(@NonNull Context context, @NonNull Uri certificateFileUri) throws IOException {
        // Nullable because ContentResolver may return null instead of a stream.
        return context.getContentResolver().openInputStream(certificateFileUri);
    }

    @NonNull
    private InputStream openSignatureFileFromAssets(@NonNull Context context, @NonNull Uri certificateFileUri) throws IOException {
        // Strips the asset prefix to get the path relative to the assets folder, e.g.
        // "certs/sign.p12".
        return context.getAssets().open(certificateFileUri.toString().replace("file:///android_asset/", ""));
    }
}

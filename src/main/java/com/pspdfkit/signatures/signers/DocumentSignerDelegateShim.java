package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.Preconditions;

import com.pspdfkit.internal.jni.NativeAsyncSignatureCallback;
import com.pspdfkit.internal.jni.NativeDocumentSignerDelegate;
import com.pspdfkit.internal.jni.NativeHashAlgorithm;
import com.pspdfkit.signatures.HashAlgorithm;
import com.pspdfkit.signatures.provider.SignatureProvider;
import com.pspdfkit.utils.PdfLog;

/**
 * Wrapper that implements the native signer delegate that is used by
 * the native layer to call down into the Java layer and perform the signing.
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
class DocumentSignerDelegateShim extends NativeDocumentSignerDelegate {

    /**
     * Validated as non-null in the constructor.
     */
    @NonNull
    private final SignatureProvider signatureProvider;

    public DocumentSignerDelegateShim(@NonNull final SignatureProvider signatureProvider) {
        Preconditions.requireArgumentNotNull(signatureProvider, "signatureProvider", null);
        this.signatureProvider = signatureProvider;
    }

    /**
     * Signs the provided data with the signature provider and reports the result to the callback.
     *
     * @param data     The data that needs to be signed.
     * @param callback Receives the generated signature data or an indication of failure
     *                 to sign the {@code data}.
     */
    @Override
    public void signData(byte[] data, NativeHashAlgorithm algorithm, NativeAsyncSignatureCallback callback) {
        // A null or unlisted native hash algorithm leaves this null. That is reported as a failure
        // below, and the provider is never called.
        final HashAlgorithm hashAlgorithm;
        if (algorithm != null) {
            switch (algorithm) {
                case MD5:
                    hashAlgorithm = HashAlgorithm.MD5;
                    break;
                case SHA160:
                    hashAlgorithm = HashAlgorithm.SHA160;
                    break;
                case SHA224:
                    hashAlgorithm = HashAlgorithm.SHA224;
                    break;
                case SHA256:
                    hashAlgorithm = HashAlgorithm.SHA256;
                    break;
                case SHA384:
                    hashAlgorithm = HashAlgorithm.SHA384;
                    break;
                case SHA512:
                    hashAlgorithm = HashAlgorithm.SHA512;
                    break;
                default:
                    hashAlgorithm = null;
            }
        } else {
            hashAlgorithm = null;
        }

        // Every path completes the callback exactly once. Failure always passes an empty array,
        // never null.
        if (hashAlgorithm == null) {
            PdfLog.e("PSPDFKit.Signatures", new IllegalStateException("No matching HashAlgorithm found for NativeHashAlgorithm "
                    + (algorithm != null ? algorithm.name() : "null")), null);
            // Indicate signature failure.
            callback.complete(false, new byte[0]);
            return;
        }

        // Any exception from the provider is logged and reported to the callback as a failure. It
        // is never thrown back to the native caller.
        try {
            byte[] signedData = this.signatureProvider.signData(data, hashAlgorithm);
            if (signedData == null) {
                PdfLog.e("PSPDFKit.Signatures", "SignatureProvider returned a null signature.");
                // Indicate signature failure.
                callback.complete(false, new byte[0]);
            } else {
                callback.complete(true, signedData);
            }
        } catch (Exception e) {
            PdfLog.e("PSPDFKit.Signatures", e, "SignatureProvider threw exception while signing data.");
            callback.complete(false, new byte[0]);
        }
    }
}

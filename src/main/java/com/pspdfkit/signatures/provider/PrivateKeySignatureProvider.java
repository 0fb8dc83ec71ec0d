/*
 * Signs data with a private key. The constructor converts the key entry to a native private key
 * once and maps that key's encryption algorithm onto the public enum. Every signData call then
 * passes the data, the stored native key and the converted hash algorithm to the native signer.
 */
package com.pspdfkit.signatures.provider;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.jni.NativeDocumentSigner;
import com.pspdfkit.internal.jni.NativeEncryptionAlgorithm;
import com.pspdfkit.internal.jni.NativePrivateKey;
import com.pspdfkit.signatures.EncryptionAlgorithm;
import com.pspdfkit.signatures.HashAlgorithm;

import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;

import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.utilities.Preconditions;

/**
 * Signature Provider, which can be used when signing PDF files. It signs the data with the provided private key.
 *
 * @deprecated "PSPDFKit 8.9"
 */
@Deprecated(since = "PSPDFKit 8.9")
public class PrivateKeySignatureProvider implements SignatureProvider {

    private final EncryptionAlgorithm encryptionAlgorithm;

    private final NativePrivateKey nativePrivateKey;

    /**
     * The null check runs before the conversion, so a null entry fails with an argument error
     * rather than inside the converter.
     */
    public PrivateKeySignatureProvider(@NonNull KeyStore.PrivateKeyEntry privateKey) throws CertificateEncodingException {
        Preconditions.requireArgumentNotNull(privateKey, "privateKey", null);
        this.nativePrivateKey = NativeConvertersKt.privateKeyEntryToNativePrivateKey(privateKey);

        NativeEncryptionAlgorithm nativeAlgorithm = nativePrivateKey.encryptionAlgorithm();

        // Starting from null means that both a null native algorithm and an unmatched value leave
        // the algorithm unset.
        EncryptionAlgorithm algorithm = null;
        if (nativeAlgorithm != null) {
            switch (nativeAlgorithm) {
                case RSA:
                    algorithm = EncryptionAlgorithm.RSA;
                    break;
                case DSA:
                    algorithm = EncryptionAlgorithm.DSA;
                    break;
                case ECDSA:
                    algorithm = EncryptionAlgorithm.ECDSA;
                    break;
                default:
                    // Other algorithms have no matching EncryptionAlgorithm.
                    break;
            }
        }
        // Stays null when the key's algorithm has no matching EncryptionAlgorithm.
        this.encryptionAlgorithm = algorithm;
    }

    /**
     * Returns null when the key's native algorithm is not RSA, DSA or ECDSA.
     */
    @Nullable
    @Override
    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return encryptionAlgorithm;
    }

    @NonNull
    @Override
    public byte[] signData(@NonNull byte[] signatureData, @NonNull HashAlgorithm hashAlgorithm) {
        // The hash algorithm is converted on each call, so one provider can sign with different
        // hash algorithms.
        return NativeDocumentSigner.signData(signatureData, nativePrivateKey, NativeConvertersKt.hashAlgorithmToNativeHashAlgorithm(hashAlgorithm));
    }
}

/*
 * Converts signing settings from the Java API into native types once, in the constructor, and
 * hands them to the native layer through the data source callbacks. The encryption algorithm comes
 * from the signature provider. The appearance and biometric data are converted with
 * NativeConvertersKt, and the estimated size is passed through unchanged. Each callback ignores
 * the field name and returns the same stored value, so one instance answers alike for every field;
 * no hash algorithm is ever supplied.
 */
package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.jni.NativeDocumentSignerDataSource;
import com.pspdfkit.internal.jni.NativeEncryptionAlgorithm;
import com.pspdfkit.internal.jni.NativeHashAlgorithm;
import com.pspdfkit.internal.jni.NativeSignatureAppearance;
import com.pspdfkit.internal.jni.NativeSignatureBiometricProperties;
import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.signatures.EncryptionAlgorithm;
import com.pspdfkit.signatures.SignatureAppearance;
import com.pspdfkit.signatures.SigningFailedException;
import com.pspdfkit.internal.utilities.ApplicationContextProvider;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.signatures.provider.SignatureProvider;

import java.io.IOException;

/**
 * Wrapper that implements the {@link NativeDocumentSignerDataSource} interface that is used by
 * the native layer to call down into the Java layer and fetch some information from it when preparing
 * to digitally sign a document.
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
class DocumentSignerDataSourceShim extends NativeDocumentSignerDataSource {

    /**
     * Stays null when no appearance was passed to the constructor.
     */
    @Nullable
    private NativeSignatureAppearance nativeSignatureAppearance;

    @Nullable
    private final NativeSignatureBiometricProperties nativeBiometricProperties;

    /**
     * Stays null when no signature provider was passed; otherwise it holds the mapped algorithm.
     */
    @Nullable
    private NativeEncryptionAlgorithm nativeEncryptionAlgorithm;

    @Nullable
    private final Integer estimatedSignatureSize;

    public DocumentSignerDataSourceShim(@Nullable SignatureProvider signatureProvider, @Nullable SignatureAppearance signatureAppearance,
            @Nullable BiometricSignatureData biometricSignatureData, @Nullable Integer signatureDataEstimatedSize) {

        // Each Java algorithm maps to the native value of the same name; for example ECDSA becomes
        // NativeEncryptionAlgorithm.ECDSA, and any value not listed becomes UNKNOWN.
        if (signatureProvider != null) {
            NativeEncryptionAlgorithm nativeEncryptionAlgorithm;
            EncryptionAlgorithm encryptionAlgorithm = signatureProvider.getEncryptionAlgorithm();
            // A null algorithm is rejected here, before the switch, which would throw
            // NullPointerException on a null enum.
            Preconditions.requireNotNull(encryptionAlgorithm,
                    "Signature provider returned null when asked for encryption algorithm.");
            switch (encryptionAlgorithm) {
                case RSA:
                    nativeEncryptionAlgorithm = NativeEncryptionAlgorithm.RSA;
                    break;
                case DSA:
                    nativeEncryptionAlgorithm = NativeEncryptionAlgorithm.DSA;
                    break;
                case ECDSA:
                    nativeEncryptionAlgorithm = NativeEncryptionAlgorithm.ECDSA;
                    break;
                default:
                    nativeEncryptionAlgorithm = NativeEncryptionAlgorithm.UNKNOWN;
                    break;
            }
            this.nativeEncryptionAlgorithm = nativeEncryptionAlgorithm;
        }

        if (signatureAppearance != null) {
            try {
                // The conversion needs the application context. An IOException is rethrown as
                // SigningFailedException, so the constructor fails rather than continuing without
                // an appearance.
                this.nativeSignatureAppearance = NativeConvertersKt.signatureAppearanceToNativeSignatureAppearance(
                        ApplicationContextProvider.INSTANCE.getApplicationContext(), signatureAppearance);
            } catch (@NonNull final IOException e) {
                throw new SigningFailedException(e);
            }
        }

        // Converted whether or not biometric data was supplied.
        this.nativeBiometricProperties = NativeConvertersKt.convertBiometricSignatureDataToNative(biometricSignatureData);
        this.estimatedSignatureSize = signatureDataEstimatedSize;
    }

    @Nullable
    @Override
    public NativeSignatureAppearance signatureAppearance(String signatureFieldName) {
        return this.nativeSignatureAppearance;
    }

    @Nullable
    @Override
    public NativeHashAlgorithm signatureHashAlgorithm(String signatureFieldName) {
        // Returns null for every field, so this shim never chooses the hash algorithm.
        return null;
    }

    @Nullable
    @Override
    public Integer signatureEstimatedSize(String signatureFieldName) {
        // The caller's estimate, unchanged; null when none was given.
        return this.estimatedSignatureSize;
    }

    @Nullable
    @Override
    public NativeEncryptionAlgorithm signatureEncryptionAlgorithm(String signatureFieldName) {
        return this.nativeEncryptionAlgorithm;
    }

    @Nullable
    @Override
    public NativeSignatureBiometricProperties signatureBiometricProperties(String signatureFieldName) {
        return this.nativeBiometricProperties;
    }
}

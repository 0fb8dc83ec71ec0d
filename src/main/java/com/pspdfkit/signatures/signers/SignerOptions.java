package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.signatures.SignatureAppearance;
import com.pspdfkit.signatures.SignatureMetadata;
import com.pspdfkit.signatures.contents.SignatureContents;

import java.io.OutputStream;

import com.pspdfkit.internal.utilities.Preconditions;

/**
 * Additional options that can be passed to the {@link Signer#signFormFieldAsync(SignerOptions)}
 * method, that hold further information about the signing process.
 * <p>
 * Instances are created with the {@link Builder}:
 * <pre>
 * {@code
 *final SignerOptions signerOptions = new SignerOptions.Builder(signatureFormField, destinationOutputStream)
 *        .signatureAppearance(signatureAppearance)
 *        .build();
 * }
 * </pre>
 *
 * @deprecated PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SignerOptions instead.
 */
@Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SignerOptions instead.")
public class SignerOptions {

    /** Builder for creating instances of {@link SignerOptions}.*/
    public static class Builder {

        /**
         * Required values, assigned only in the constructors and never changed afterwards.
         */
        @NonNull
        private final SignatureFormField signatureFormField;
        @NonNull
        private final OutputStream destination;
        @Nullable
        private SignatureAppearance signatureAppearance;
        @Nullable
        private SignatureMetadata signatureMetadata;
        /**
         * Signature contents and biometric data are mutually exclusive. Each setter refuses a
         * non-null value while the other is set.
         */
        @Nullable
        private SignatureContents signatureContents;
        @Nullable
        private BiometricSignatureData biometricSignatureData;
        /**
         * Null means no estimate. The value is passed through unchanged to the native data source.
         */
        @Nullable
        private Integer estimatedSignatureSize;

        /**
         * Constructor required for building the options instance.
         *
         * @param signatureFormField The signature form field object to be signed.
         * @param destination        An output stream to write the resulting document into.
         */
        public Builder(@NonNull final SignatureFormField signatureFormField, @NonNull final OutputStream destination) {
            Preconditions.requireArgumentNotNull(signatureFormField, "signatureFormField", null);
            Preconditions.requireArgumentNotNull(destination, "destination", null);

            this.signatureFormField = signatureFormField;
            this.destination = destination;
        }

        /**
         * Creates a builder initialized with the values of existing signer options.
         *
         * @param signerOptions An existing signer options object to copy the information from.
         * @param destination   An output stream to write the resulting document into.
         */
        public Builder(@NonNull final SignerOptions signerOptions, @NonNull final OutputStream destination) {
            // Copies every option except the destination, so one set of options can be reused with
            // a new output stream.
            Preconditions.requireArgumentNotNull(signerOptions, "signerOptions", null);

            this.signatureFormField = signerOptions.signatureFormField;
            this.destination = destination;
            // Copied together from options that already passed the exclusivity check, so the pair
            // stays valid.
            this.biometricSignatureData = signerOptions.biometricSignatureData;
            this.signatureAppearance = signerOptions.signatureAppearance;
            this.signatureMetadata = signerOptions.signatureMetadata;
            this.signatureContents = signerOptions.signatureContents;
            this.estimatedSignatureSize = signerOptions.estimatedSignatureSize;
        }

        /**
         * Sets the biometric signature data to be used for signing.
         * <p>
         * This method must not be called if you intend to pass in signature contents using
         * {@link #signatureContents(SignatureContents)}.
         *
         * @param biometricSignatureData The {@link BiometricSignatureData} object to be used for signing.
         */
        @NonNull
        public Builder biometricSignatureData(@Nullable final BiometricSignatureData biometricSignatureData) {
            // Passing null always succeeds, which lets a caller clear biometric data before
            // setting contents.
            com.google.common.base.Preconditions.checkArgument(biometricSignatureData == null || signatureContents == null, "Can't set biometric signature data when custom signature contents are used.");
            this.biometricSignatureData = biometricSignatureData;
            return this;
        }

        /**
         * Creates an instance of {@link SignerOptions} using the options that have been specified.
         *
         * @return The {@link SignerOptions} object.
         */
        @NonNull
        public SignerOptions build() {
            // The constructor re-checks exclusivity, so every built instance holds at most one of
            // contents and biometric data.
            return new SignerOptions(signatureFormField, destination, biometricSignatureData, signatureAppearance, signatureMetadata, signatureContents, estimatedSignatureSize);
        }

        /**
         * Sets the estimated signature size.
         *
         * @param estimatedSignatureSize The estimated signature size, may be null.
         */
        @NonNull
        public Builder estimatedSignatureSize(@Nullable Integer estimatedSignatureSize) {
            this.estimatedSignatureSize = estimatedSignatureSize;
            return this;
        }

        /**
         * Sets the signature appearance to be used for signing.
         *
         * @param signatureAppearance The signature appearance to use or null if the default one should be used.
         */
        @NonNull
        public Builder signatureAppearance(@Nullable final SignatureAppearance signatureAppearance) {
            this.signatureAppearance = signatureAppearance;
            return this;
        }

        /**
         * Sets custom signature contents to use. This method can be used to pass pre-generated
         * signature contents.
         * <p>
         * This method must not be called if you intend to use biometric signing.
         *
         * @param signatureContents The signature contents to embed in the document.
         */
        @NonNull
        public Builder signatureContents(@Nullable final SignatureContents signatureContents) {
            // Mirrors the biometric setter: null is always accepted and clears any contents set
            // earlier.
            com.google.common.base.Preconditions.checkArgument(biometricSignatureData == null || signatureContents == null, "Custom signature contents can't be used together with biometric signature data");
            this.signatureContents = signatureContents;
            return this;
        }

        /**
         * Sets the metadata to be embedded in the signature.
         *
         * @param signatureMetadata The signature metadata to use.
         */
        @NonNull
        public Builder signatureMetadata(@Nullable final SignatureMetadata signatureMetadata) {
            this.signatureMetadata = signatureMetadata;
            return this;
        }
    }

    /**
     * Public final fields, so a built instance never changes which objects it refers to.
     */
    @NonNull
    public final SignatureFormField signatureFormField;
    @NonNull
    public final OutputStream destination;
    @Nullable
    public final SignatureAppearance signatureAppearance;
    @Nullable
    public final SignatureMetadata signatureMetadata;
    @Nullable
    public final SignatureContents signatureContents;
    @Nullable
    public final BiometricSignatureData biometricSignatureData;
    @Nullable
    public final Integer estimatedSignatureSize;

    /**
     * Private, so instances come only from Builder.build().
     */
    private SignerOptions(SignatureFormField signatureFormField, @NonNull OutputStream destination, @Nullable BiometricSignatureData biometricSignatureData, @Nullable SignatureAppearance signatureAppearance, @Nullable SignatureMetadata signatureMetadata, @Nullable SignatureContents signatureContents, @Nullable Integer estimatedSignatureSize) {
        // Last check on the exclusivity rule, applied whatever order the builder setters were
        // called in.
        com.google.common.base.Preconditions.checkArgument(signatureContents == null || biometricSignatureData == null, "signatureContents and biometricSignatureData can't be used together.");

        this.signatureFormField = signatureFormField;
        this.destination = destination;
        this.biometricSignatureData = biometricSignatureData;
        this.signatureAppearance = signatureAppearance;
        this.signatureMetadata = signatureMetadata;
        this.signatureContents = signatureContents;
        this.estimatedSignatureSize = estimatedSignatureSize;
    }
}

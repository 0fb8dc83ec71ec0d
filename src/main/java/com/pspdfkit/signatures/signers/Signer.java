package com.pspdfkit.signatures.signers;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.pspdfkit.exceptions.InvalidPSPDFKitLicenseException;
import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.internal.jni.NativeDataSink;
import com.pspdfkit.internal.jni.NativeDocumentSignatureMetadata;
import com.pspdfkit.internal.jni.NativeDocumentSigner;
import com.pspdfkit.internal.jni.NativeDocumentSignerCallback;
import com.pspdfkit.internal.jni.NativeDocumentSignerStatus;
import com.pspdfkit.internal.jni.NativeFilterSubtype;
import com.pspdfkit.internal.jni.NativeLicenseFeatures;
import com.pspdfkit.internal.jni.NativeX509Certificate;
import com.pspdfkit.internal.signatures.NativeSignatureContentsShim;
import com.pspdfkit.internal.utilities.OutputStreamDataSink;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.signatures.FilterSubtype;
import com.pspdfkit.signatures.SigningFailedException;
import com.pspdfkit.signatures.SigningStatus;
import com.pspdfkit.signatures.contents.SignatureContents;
import com.pspdfkit.signatures.provider.SignatureProvider;

import java.io.OutputStream;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;

/**
 * Class providing the PDF document signing functionality.
 *
 * @see SignatureProvider
 * @deprecated PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.
 */
@Deprecated(since = "PSPDFKit 8.9. Use com.pspdfkit.signatures.v2.SigningManager instead.")
public abstract class Signer {

    /**
     * A callback used to pass signing parameters asynchronously.
     *
     * @see Signer#prepareSigningParameters(OnSigningParametersReadyCallback)
     */
    public interface OnSigningParametersReadyCallback {
        /**
         * Called by the {@link Signer} to supply it with a certificate chain used to sign the form
         * field.
         *
         * @param provider         The provider used to handle the signing operation that requires
         *                         the certificate.
         * @param certificateChain The certificate chain matching the private key in
         *                         signature provider.
         */
        void onSigningParametersReady(SignatureProvider provider, X509Certificate[] certificateChain);

        /**
         * A convenience variant of
         * {@link OnSigningParametersReadyCallback#onSigningParametersReady(SignatureProvider,
         * X509Certificate[]) } in case the private key corresponds to one certificate only. It is
         * equivalent to using the list-based call with certificateChain = {certificate}.
         *
         * @param provider    The provider used to handle the signing operation that requires
         *                    the certificate.
         * @param certificate The certificate matching the private key in signature provider.
         */
        void onSigningParametersReady(SignatureProvider provider, X509Certificate certificate);
    }

    /**
     * Display name shown in the UI. Both constructors reject null, so getDisplayName can promise
     * non-null.
     */
    private final String displayName;

    /**
     * Fixed at construction. Every native signer this class creates gets this subfilter, so
     * prepare, embed and sign all use the same one.
     */
    private final FilterSubtype filterSubtype;

    /**
     * With no subtype given, signatures use ADOBE_PKCS7_DETACHED.
     */
    public Signer(String withDisplayName) {
        Preconditions.requireArgumentNotNull(withDisplayName, "displayName", null);

        this.displayName = withDisplayName;
        this.filterSubtype = FilterSubtype.ADOBE_PKCS7_DETACHED;
    }

    /**
     * The subtype is stored as given; only the display name is null-checked.
     */
    public Signer(String withDisplayName, FilterSubtype withFilterSubtype) {
        Preconditions.requireArgumentNotNull(withDisplayName, "displayName", null);

        this.displayName = withDisplayName;
        this.filterSubtype = withFilterSubtype;
    }

    /**
     * Runs the preparation of the form field for signing on the given emitter.
     */
    public static void runPrepareFormFieldForSigning(Signer signer, SignerOptions signerOptions, CompletableEmitter emitter) {
        signer.doPrepareFormFieldForSigningAsync(signerOptions, emitter);
    }

    /**
     * Runs the signing of the form field on the given emitter.
     */
    public static void runSignFormField(Signer signer, SignerOptions signerOptions, CompletableEmitter emitter) {
        signer.doSignFormFieldAsync(signerOptions, emitter);
    }

    /**
     * Runs the embedding of signature contents into the form field on the given emitter.
     */
    public static void runEmbedSignatureInFormField(Signer signer, SignatureFormField signatureFormField,
                                                    SignatureContents signatureContents, OutputStream destination,
                                                    CompletableEmitter emitter) {
        signer.doEmbedSignatureInFormFieldAsync(signatureFormField, signatureContents, destination, emitter);
    }

    /**
     * Maps the native status onto the public SigningStatus enum, so callers get the failure kind
     * together with the native error text.
     */
    private SigningFailedException convertToSigningFailedException(NativeDocumentSignerStatus status, String errorText) {
        return new SigningFailedException(NativeConvertersKt.mapEnum(status, SigningStatus.class), errorText);
    }

    /**
     * Bridges the native completion to the emitter. Only SIGNED counts as success; any other
     * status becomes a SigningFailedException. Disposal is checked first, so a result that arrives
     * after the subscriber has gone is dropped instead of delivered.
     */
    private NativeDocumentSignerCallback nativeDocumentSignerCallback(final CompletableEmitter signalEmitter) {
        return new NativeDocumentSignerCallback() {
            @Override
            public void complete(NativeDocumentSignerStatus status, NativeDataSink remaining_data_sink, String errorText, ArrayList<Long> trusted_user_consent) {
                // Only status and errorText are used; the remaining data sink and consent list are
                // ignored here.
                if (status != NativeDocumentSignerStatus.SIGNED) {
                    if (!signalEmitter.isDisposed()) {

                        signalEmitter.onError(convertToSigningFailedException(status, errorText));
                    }
                } else {
                    if (!signalEmitter.isDisposed()) {
                        signalEmitter.onComplete();
                    }
                }
            }
        };
    }

    private void doPrepareFormFieldForSigningAsync(final SignerOptions signerOptions, final CompletableEmitter signalEmitter) {
        // Each operation creates its own native signer, so no native state is shared between
        // calls.
        final NativeDocumentSigner nativeSigner = NativeDocumentSigner.create();
        nativeSigner.setSubfilter(NativeConvertersKt.mapEnum(filterSubtype, NativeFilterSubtype.class));
        // Preparation passes no provider and no biometric data; only the appearance and size
        // estimate reach the data source.
        nativeSigner.setDataSource(new DocumentSignerDataSourceShim(null, signerOptions.signatureAppearance, null, signerOptions.estimatedSignatureSize));
        // Metadata is optional. Null is passed straight through, otherwise its three fields are
        // copied into the native metadata.
        nativeSigner.prepareFormFieldToBeSigned(signerOptions.signatureFormField.getInternal().getNativeFormField(),
                new NativeSignatureContentsShim(signerOptions.signatureContents),
                new OutputStreamDataSink(signerOptions.destination),
                signerOptions.signatureMetadata != null ? new NativeDocumentSignatureMetadata(signerOptions.signatureMetadata.signersName(), signerOptions.signatureMetadata.signatureReason(), signerOptions.signatureMetadata.signatureLocation()) : null,
                nativeDocumentSignerCallback(signalEmitter));
    }

    private void doEmbedSignatureInFormFieldAsync(final SignatureFormField signatureFormField,
                                                  final SignatureContents signatureContents,
                                                  final OutputStream destination,
                                                  final CompletableEmitter signalEmitter) {
        // No data source is set, because the contents are ready-made and only need embedding.
        final NativeDocumentSigner nativeSigner = NativeDocumentSigner.create();
        nativeSigner.setSubfilter(NativeConvertersKt.mapEnum(filterSubtype, NativeFilterSubtype.class));
        nativeSigner.embedSignatureContentsInFormField(
                signatureFormField.getInternal().getNativeFormField(),
                new NativeSignatureContentsShim(signatureContents),
                new OutputStreamDataSink(destination),
                nativeDocumentSignerCallback(signalEmitter));
    }

    /**
     * Signing has two phases. The subclass first supplies a provider and certificates through the
     * callback, possibly later. Only then is a native signer created.
     */
    private void doSignFormFieldAsync(final SignerOptions signerOptions, final CompletableEmitter signalEmitter) {
        try {
            prepareSigningParameters(new OnSigningParametersReadyCallback() {
                @Override
                public void onSigningParametersReady(SignatureProvider provider, X509Certificate certificate) {
                    // A single certificate is treated as a one-element chain, so both overloads
                    // share one path.
                    onSigningParametersReady(provider, new X509Certificate[]{certificate});
                }

                @Override
                public void onSigningParametersReady(SignatureProvider provider, X509Certificate[] certificateChain) {
                    try {
                        // These checks run here, not at subscription, because the chain exists
                        // only once the subclass calls back.
                        Preconditions.requireArgumentNotNull(certificateChain, "certificateChain", null);
                        Preconditions.requireArgumentNotNull(signerOptions.signatureFormField, "signatureFormField", null);
                        Preconditions.requireArgumentNotNull(signerOptions.destination, "destination", null);

                        // Certificates are converted in the order the subclass passed them, so the
                        // chain order is kept.
                        ArrayList<NativeX509Certificate> nativeCertificates = new ArrayList<>();
                        for (final X509Certificate certificate : certificateChain) {
                            nativeCertificates.add(NativeConvertersKt.certificateToNativeCertificate(certificate, true));
                        }
                        doSignWithCerts(provider, signerOptions, nativeCertificates, signalEmitter);
                    } catch (final Exception e) {
                        // Any failure after the callback, including the null checks above, becomes
                        // a SigningFailedException on the emitter instead of propagating to
                        // whoever invoked the callback.
                        if (!signalEmitter.isDisposed()) {
                            signalEmitter.onError(new SigningFailedException(e));
                        }
                    }
                }

                private void doSignWithCerts(@NonNull final SignatureProvider signatureProvider, @NonNull final SignerOptions signerOptions, final ArrayList<NativeX509Certificate> certificates, final @NonNull CompletableEmitter emitter) {
                    final NativeDocumentSigner nativeSigner = NativeDocumentSigner.create();

                    // Same value as the filterSubtype field, so signing agrees with prepare and
                    // embed.
                    nativeSigner.setSubfilter(NativeConvertersKt.mapEnum(getFilterSubtype(), NativeFilterSubtype.class));
                    // Unlike preparation, this data source carries the provider and any biometric
                    // data.
                    nativeSigner.setDataSource(new DocumentSignerDataSourceShim(signatureProvider, signerOptions.signatureAppearance, signerOptions.biometricSignatureData, signerOptions.estimatedSignatureSize));
                    // The result is reported through the same callback as prepare and embed, so
                    // status mapping and disposal handling are identical.
                    nativeSigner.signFormElementAsync(signerOptions.signatureFormField.getInternal().getNativeFormField(),
                            certificates,
                            new OutputStreamDataSink(signerOptions.destination),
                            signerOptions.signatureMetadata == null ? null : new NativeDocumentSignatureMetadata(signerOptions.signatureMetadata.signersName(), signerOptions.signatureMetadata.signatureReason(), signerOptions.signatureMetadata.signatureLocation()),
                            new DocumentSignerDelegateShim(signatureProvider),
                            nativeDocumentSignerCallback(emitter));
                }
            });
        } catch (final Exception e) {
            // Catches exceptions thrown synchronously by prepareSigningParameters itself, before
            // any callback runs.
            if (!signalEmitter.isDisposed()) {
                signalEmitter.onError(new SigningFailedException(e));
            }
        }
    }

    /**
     * Throws InvalidPSPDFKitLicenseException when the license lacks DIGITAL_SIGNATURES. The async
     * entry points call this before building their Completable, so the failure happens at call
     * time, not on subscription.
     */
    public void checkDigitalSignatureLicense() {
        if (!Modules.getFeatures().hasLicenseFeature(NativeLicenseFeatures.DIGITAL_SIGNATURES)) {
            throw new InvalidPSPDFKitLicenseException("Signing form fields requires digital signature feature in your license!");
        }
    }

    /**
     * A method implemented by subclasses to supply the signing logic. The subclass implementation
     * may either get signing parameters ready prior to
     * {@link Signer#signFormFieldAsync(SignerOptions)} being called, or do so during the procedure
     * of signing.
     * <p>
     * When ready, simply call
     * {@link OnSigningParametersReadyCallback#onSigningParametersReady(SignatureProvider, X509Certificate) }
     * or
     * {@link OnSigningParametersReadyCallback#onSigningParametersReady(SignatureProvider, X509Certificate[]) }.
     *
     * @param callback The callback to pass the certificate used for signing.
     */
    public void prepareSigningParameters(@NonNull final OnSigningParametersReadyCallback callback) {
    }

    /**
     * Static accessors take the signer explicitly, so code outside this class can reach the
     * private callback factory, subtype and exception mapping.
     */
    @NonNull
    public static NativeDocumentSignerCallback createNativeCallback(final Signer self, final CompletableEmitter signalEmitter) {
        return self.nativeDocumentSignerCallback(signalEmitter);
    }

    @NonNull
    public static FilterSubtype readFilterSubtype(final Signer self) {
        return self.filterSubtype;
    }

    public static SigningFailedException toSigningFailedException(final Signer self, final NativeDocumentSignerStatus status, final String errorText) {
        return self.convertToSigningFailedException(status, errorText);
    }

    /**
     * Returns the display name of the signer to be used for UI.
     */
    @NonNull
    public final String getDisplayName() {
        return this.displayName;
    }

    /**
     * Returns the filter subtype used by this signer when generating digital signatures.
     */
    @NonNull
    public final FilterSubtype getFilterSubtype() {
        return this.filterSubtype;
    }

    /**
     * Embeds the digital signature contents into the form field and writes it into the
     * destination data sink.
     *
     * @param signatureFormField   The signature form field to embed the signature contents into.
     * @param signatureContents    A ready-made signature contents, produced elsewhere.
     * @param destinationOutputStream  The output stream representing the signed document.
     */
    @NonNull
    public final Completable embedSignatureInFormFieldAsync(@NonNull final SignatureFormField signatureFormField,
                                                            @NonNull final SignatureContents signatureContents,
                                                            @NonNull final OutputStream destinationOutputStream) {
        // The license is checked before the arguments, so a missing license is reported even when
        // arguments are null.
        checkDigitalSignatureLicense();

        Preconditions.requireNotNull(signatureFormField, "signatureFormField");
        Preconditions.requireNotNull(signatureContents, "contents");
        Preconditions.requireNotNull(destinationOutputStream, "destination");

        // Nothing runs until subscription, and then it runs on the background scheduler.
        return Completable.create(emitter -> runEmbedSignatureInFormField(this,
                signatureFormField,
                signatureContents,
                destinationOutputStream,
                emitter))
                .subscribeOn(Modules.getThreading().getBackgroundScheduler());
    }

    /**
     * Prepares the form field for signing and writes the prepared document to the destination
     * data sink.
     *
     * @param signerOptions The signer options to be used for signing.
     */
    @NonNull
    public final Completable prepareFormFieldForSigningAsync(@NonNull final SignerOptions signerOptions) {
        checkDigitalSignatureLicense();

        Preconditions.requireNotNull(signerOptions, "Signer options may not be null.");
        // Preparation needs contents. The Builder leaves them null unless signatureContents was
        // set.
        Preconditions.requireNotNull(signerOptions.signatureContents, "Signature contents may not be null.");

        // As with embedding, the work is deferred to subscription on the background scheduler.
        return Completable.create(emitter -> runPrepareFormFieldForSigning(this, signerOptions, emitter)).subscribeOn(Modules.getThreading().getBackgroundScheduler());
    }

    /**
     * Signs the form field with the passed in signer options.
     * This method cannot be called from the main thread, use {@link #signFormFieldAsync(SignerOptions)} instead.
     *
     * @param signerOptions The signer options to be used for signing.
     */
    @WorkerThread
    public final void signFormField(SignerOptions signerOptions) {
        Modules.getThreading().ensureBackgroundThread("signFormField() may not be called from the main thread.");

        // Blocks the calling worker thread until the Completable finishes. The assertion above
        // rejects the main thread first.
        signFormFieldAsync(signerOptions).blockingAwait();
    }

    /**
     * An asynchronous version of {@link #signFormField(SignerOptions)}, that returns
     * immediately with a {@link Completable}.
     *
     * @param signerOptions  The signer options to be used for this signing.
     */
    @NonNull
    public Completable signFormFieldAsync(@NonNull final SignerOptions signerOptions) {
        checkDigitalSignatureLicense();

        // Only the license is checked up front; the options are read once the work runs on the
        // background scheduler.
        return Completable.create(emitter -> runSignFormField(this, signerOptions, emitter))
                .subscribeOn(Modules.getThreading().getBackgroundScheduler());
    }
}

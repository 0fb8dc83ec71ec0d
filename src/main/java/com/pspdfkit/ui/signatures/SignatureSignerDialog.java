package com.pspdfkit.ui.signatures;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.textfield.TextInputEditText;
import com.pspdfkit.annotations.WidgetAnnotation;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.annotations.ParcelableAnnotation;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.ui.dialog.signatures.SigningProgressDialog;
import com.pspdfkit.internal.utilities.Preconditions;
import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.listeners.DocumentSigningListener;
import com.pspdfkit.signatures.BiometricSignatureData;
import com.pspdfkit.signatures.SignatureAppearance;
import com.pspdfkit.signatures.SignatureManager;
import com.pspdfkit.signatures.SignatureMetadata;
import com.pspdfkit.signatures.signers.InteractiveSigner;
import com.pspdfkit.signatures.signers.InteractiveSigner.LoadingFeedbackListener;
import com.pspdfkit.signatures.signers.Signer;
import com.pspdfkit.signatures.signers.SignerOptions;
import com.pspdfkit.viewer.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

@Deprecated(since = "PSPDFKit 8.9")
public class SignatureSignerDialog extends DialogFragment {
    private static final String FRAGMENT_TAG = "com.pspdfkit.ui.dialog.SignatureSignerDialog.FRAGMENT_TAG";

    /**
     * These keys are written by show() and read back in onCreate, so both sides must use the same
     * key.
     */
    private static final String PARAM_FORMFIELD = "PSPDFKit.FormField";
    private static final String PARAM_SIGNER_IDENTIFIER = "PSPDFKit.SignerIdentifier";
    private static final String PARAM_BIOMETRIC_SIGNATURE_DATA = "PSPDFKit.BiometricSignatureData";
    private static final String PARAM_SIGNATURE_APPEARANCE = "PSPDFKit.SignatureAppearance";
    private static final String PARAM_SIGNATURE_METADATA = "PSPDFKit.SignatureMetadata";
    private static final String PARAM_SAVE_BEFORE_SIGNING = "PSPDFKit.SaveDocumentBeforeSigning";

    /** The parceled representation of the form field we're signing. */
    private ParcelableAnnotation parceledAnnotation;
    /** The signer used for the current signing process. */
    private Signer signer;
    private BiometricSignatureData biometricSignatureData;
    private SignatureAppearance signatureAppearance;
    private SignatureMetadata signatureMetadata;
    private boolean saveDocumentBeforeSigning;
    /** Instance of document we're currently signing. */
    private InternalPdfDocument document;
    /** The view containing user interaction elements needed for the signing. */
    private SigningProgressDialog signingProgressDialog;
    /** The signature form field we'll be trying to instantiate with a digital signature. */
    private SignatureFormField field;
    /** Status listener that will be notified on the signing process. */
    private DocumentSigningListener listener;
    private boolean shouldCallDismissListener = false;
    private Disposable signingSubscription = null;
    private boolean signingResultDelivered = false;

    public static class Options {
        public final PdfDocument document;
        public final SignatureFormField formField;
        public final String signerIdentifier;
        public final BiometricSignatureData biometricSignatureData;
        public final SignatureAppearance signatureAppearance;
        public final SignatureMetadata signatureMetadata;
        public final boolean saveDocumentBeforeSigning;

        public static class Builder {
            private final PdfDocument document;
            private final SignatureFormField formField;
            private final String signerIdentifier;
            private BiometricSignatureData biometricSignatureData;
            private SignatureAppearance signatureAppearance;
            private SignatureMetadata signatureMetadata;
            /**
             * Saving before signing is on unless the caller turns it off.
             */
            private boolean saveDocumentBeforeSigning = true;

            /**
             * Creates a new builder that will build options to instantiate the given form field digitally with the
             * given signer.
             *
             * @param document The document that contains the form field.
             * @param formField The form field to sign.
             * @param signer The signer that will generate a signature.
             */
            public Builder(@NonNull PdfDocument document, @NonNull SignatureFormField formField, @NonNull Signer signer) {
                String signerIdentifier = null;
                Preconditions.requireArgumentNotNull(document, "document", null);
                Preconditions.requireArgumentNotNull(formField, "formField", null);
                Preconditions.requireArgumentNotNull(signer, "signer", null);
                // The signer is found by reference identity in the SignatureManager registry,
                // because only its key goes into the arguments and is looked up again in onCreate.
                // If the same instance is registered under several keys, the first key the
                // iteration reaches is used.
                for (Map.Entry<String, Signer> signerEntry : SignatureManager.getSigners().entrySet()) {
                    if (signerEntry.getValue() == signer) {
                        signerIdentifier = signerEntry.getKey();
                        break;
                    }
                }
                Preconditions.requireArgumentNotNull(signerIdentifier, "signerIdentifier", "The provided signer must be registered with the SignatureManager " +
                        "using SignatureManager#addSigner().");
                this.document = document;
                this.formField = formField;
                this.signerIdentifier = signerIdentifier;
            }

            /**
             * Configures an optional biometric signature data that will be used for a digital signature.
             *
             * @param biometricSignatureData The biometric data used to generate the digital signature.
             */
            @NonNull
            public Builder biometricSignatureData(@NonNull BiometricSignatureData biometricSignatureData) {
                this.biometricSignatureData = biometricSignatureData;
                return this;
            }

            /** Creates the options with the previously given data so that they can be used for signing the document. */
            @NonNull
            public Options build() {
                return new Options(document, formField, signerIdentifier, biometricSignatureData, signatureAppearance, signatureMetadata,
                        saveDocumentBeforeSigning);
            }

            /**
             * Set this to {@code true} to automatically save the document before it gets signed.
             *
             * <p>Default is {@code true}.
             */
            @NonNull
            public Builder saveDocumentBeforeSigning(boolean saveDocumentBeforeSigning) {
                this.saveDocumentBeforeSigning = saveDocumentBeforeSigning;
                return this;
            }

            @NonNull
            public Builder signatureAppearance(@Nullable SignatureAppearance signatureAppearance) {
                this.signatureAppearance = signatureAppearance;
                return this;
            }

            @NonNull
            public Builder signatureMetadata(@Nullable SignatureMetadata signatureMetadata) {
                this.signatureMetadata = signatureMetadata;
                return this;
            }
        }

        /**
         * The builder already guarantees a non-null signer identifier, so these checks only matter
         * for direct construction.
         */
        private Options(@NonNull PdfDocument document, @NonNull SignatureFormField formField, @NonNull String signerIdentifier,
                        @Nullable BiometricSignatureData biometricSignatureData, @Nullable SignatureAppearance signatureAppearance,
                        @Nullable SignatureMetadata signatureMetadata, boolean saveDocumentBeforeSigning) {
            Preconditions.requireArgumentNotNull(document, "document", null);
            Preconditions.requireArgumentNotNull(formField, "formField", null);
            Preconditions.requireArgumentNotNull(signerIdentifier, "signerIdentifier", null);

            this.document = document;
            this.formField = formField;
            this.signerIdentifier = signerIdentifier;
            this.biometricSignatureData = biometricSignatureData;
            this.signatureAppearance = signatureAppearance;
            this.signatureMetadata = signatureMetadata;
            this.saveDocumentBeforeSigning = saveDocumentBeforeSigning;
        }
    }

    /**
     * Shows the signing dialog and starts the signing process for the given form field with the provided options.
     *
     * @param fragmentManager A fragment manager to show the dialog in.
     * @param options The options used for starting the signing process for the form field.
     * @param listener (Optional) A listener that gets informed when the signature signing status changes.
     */
    public static void show(@NonNull FragmentManager fragmentManager, @NonNull Options options, @Nullable DocumentSigningListener listener) {
        SignatureSignerDialog dialog = (SignatureSignerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        // An already registered dialog is reused as it is: the new options, listener and document
        // are ignored for it, and only a fresh instance gets arguments.
        if (dialog == null) {
            dialog = new SignatureSignerDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable(PARAM_FORMFIELD, new ParcelableAnnotation(options.formField.getFormElement().getAnnotation()));
            bundle.putString(PARAM_SIGNER_IDENTIFIER, options.signerIdentifier);
            bundle.putParcelable(PARAM_BIOMETRIC_SIGNATURE_DATA, options.biometricSignatureData);
            bundle.putParcelable(PARAM_SIGNATURE_APPEARANCE, options.signatureAppearance);
            bundle.putParcelable(PARAM_SIGNATURE_METADATA, options.signatureMetadata);
            bundle.putBoolean(PARAM_SAVE_BEFORE_SIGNING, options.saveDocumentBeforeSigning);
            dialog.setArguments(bundle);
            dialog.setDocumentSigningListener(listener);
            dialog.injectDocument((InternalPdfDocument) options.document);
        }

        // This keeps a dialog that is already added from being shown a second time.
        if (!dialog.isAdded()) {
            dialog.show(fragmentManager, FRAGMENT_TAG);
        }
    }

    /**
     * Sets up this dialog so that it can continue signing after a configuration change.
     *
     * @param fragmentManager The fragment manager that manages the dialog.
     */
    public static void restore(@NonNull FragmentManager fragmentManager, @NonNull PdfDocument document) {
        // After a configuration change the document reference is lost, so this hands it back and
        // retries signing. If no dialog is registered under the tag, nothing happens.
        SignatureSignerDialog dialog = (SignatureSignerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.injectDocument((InternalPdfDocument) document);
        }
    }

    /** Sets the listener that gets notified when the signing status changes. */
    public static void setListener(@NonNull FragmentManager fragmentManager, @Nullable DocumentSigningListener listener) {
        SignatureSignerDialog dialog = (SignatureSignerDialog) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (dialog != null) {
            dialog.setDocumentSigningListener(listener);
        }
    }

    // region DialogFragment
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parceledAnnotation = getArguments().getParcelable(PARAM_FORMFIELD);
        Preconditions.requireArgumentNotNull(parceledAnnotation, "parceledAnnotation", "Make sure to only start this dialog using SignatureSignerDialog#show(FragmentManager," +
                " Options, DocumentSigningListener)");

        String signerIdentifier = getArguments().getString(PARAM_SIGNER_IDENTIFIER);
        signer = SignatureManager.getSigners().get(signerIdentifier);

        biometricSignatureData = getArguments().getParcelable(PARAM_BIOMETRIC_SIGNATURE_DATA);
        signatureAppearance = getArguments().getParcelable(PARAM_SIGNATURE_APPEARANCE);
        signatureMetadata = getArguments().getParcelable(PARAM_SIGNATURE_METADATA);

        // If we don't have a signer at this point, we can't do anything.
        if (signer == null) {
            dismissAllowingStateLoss();
        }

        saveDocumentBeforeSigning = getArguments().getBoolean(PARAM_SAVE_BEFORE_SIGNING);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = requireContext();
        // The signing view inflates its password and progress views itself.
        signingProgressDialog = new SigningProgressDialog(context);

        signingProgressDialog.setListener(new SigningProgressDialog.OnSignClickedListener() {
            @Override
            public void onPasswordCanceled() {
                dismiss();
            }

            @Override
            public void onPasswordEntered(@NonNull final String password) {
                // The password is not used here. A plain signer just gets another signing attempt;
                // interactive signers replace this listener in setupSignerUserInteractions.
                initiateSigning();
            }
        });

        initiateSigning();

        // Create dialog with contained progress dialog.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
        dialogBuilder.setCancelable(true);
        dialogBuilder.setTitle(R.string.pspdf__certificate);
        dialogBuilder.setView(signingProgressDialog);
        return dialogBuilder.create();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose any running signing process.
        if (signingSubscription != null) {
            signingSubscription.dispose();
        }
        // The reference is cleared once the chain is disposed.
        signingSubscription = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Only dismissals between onStart and onStop are reported, so a dialog torn down while
        // stopped does not report a cancellation.
        if (!shouldCallDismissListener) {
            return;
        }

        // A cancellation is reported only while no signing result has been delivered. After
        // success or error, handleSigned and handleSigningError have already marked the result as
        // delivered, so their dismissal does not also report a cancel.
        if (!signingResultDelivered && listener != null) {
            listener.onSigningCancelled();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        shouldCallDismissListener = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        shouldCallDismissListener = false;
    }
    // endregion

    private void injectDocument(@NonNull final InternalPdfDocument document) {
        this.document = document;
        initiateSigning();
    }

    private void setDocumentSigningListener(@Nullable DocumentSigningListener listener) {
        this.listener = listener;
    }

    // region Helper methods
    /**
     * Starts the signing by writing the signed document to a temporary file, once the view, the document and the
     * signer are available.
     */
    private void initiateSigning() {
        // This runs from onCreateDialog, from injectDocument and after a password entry, and
        // starts signing only once the view, the document and the signer are all present. When
        // show() injects the document the view does not exist yet, so the first real attempt comes
        // from onCreateDialog.
        if (signingProgressDialog == null || document == null || signer == null) {
            return;
        }

        // Retrieve the stored form field element if necessary.
        if (field == null) {
            Object annotation = parceledAnnotation.getAnnotationAsync(document).blockingGet();
            FormElement formElement = document.getFormProvider().getFormElementForAnnotation((WidgetAnnotation) annotation);
            if (formElement == null) {
                dismissAllowingStateLoss();
                return;
            }
            field = (SignatureFormField) formElement.getFormField();
        }

        try {
            String temporaryFilePath = File.createTempFile("signed", ".pdf", requireContext().getCacheDir()).getPath();
            if (temporaryFilePath == null) {
                throw new IOException("Could not create temporary file for document signing.");
            }
            final File signedDocument = new File(temporaryFilePath);

            // We create the file output stream here so that we can catch exceptions directly.
            final FileOutputStream fileOutputStream = new FileOutputStream(signedDocument);

            // This runs on every attempt, so the feedback and password listeners are registered
            // again each time.
            setupSignerUserInteractions();

            Single<Boolean> saveDocumentSingle;
            // Saving is optional; when it is off, the document is signed in its current saved
            // state, without writing pending changes first.
            if (saveDocumentBeforeSigning) {
                saveDocumentSingle = document.saveIfModifiedAsync();
            } else {
                saveDocumentSingle = Single.just(true);
            }

            SignerOptions signerOptions = new SignerOptions.Builder(field, fileOutputStream).biometricSignatureData(biometricSignatureData)
                    .signatureAppearance(signatureAppearance).signatureMetadata(signatureMetadata).build();

            final Completable signingCompletable = saveDocumentSingle.flatMapCompletable(booleanResult -> signFormField(signerOptions, booleanResult))
                    .subscribeOn(Schedulers.io());

            signingSubscription = signingCompletable.observeOn(AndroidSchedulers.mainThread())
                    .subscribe(() -> handleSigned(signedDocument), throwable -> handleSigningError(throwable));
        } catch (final Exception e) {
            if (this.listener != null) {
                this.listener.onDocumentSigningError(e);
            }
        }
    }

    /**
     * The Boolean from the save step is not used. The form field is signed with the options built
     * from the current field and output stream.
     */
    private Completable signFormField(SignerOptions signerOptions, Boolean aBoolean) {
        return signer.signFormFieldAsync(signerOptions);
    }

    private void handleSigned(final File result) {
        // The result is marked as delivered before the dialog is dismissed, so onDismiss reports
        // no cancellation.
        signingResultDelivered = true;
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDocumentSigned(Uri.fromFile(result));
        }
    }

    private void handleSigningError(final Throwable throwable) {
        signingResultDelivered = true;
        dismissAllowingStateLoss();
        if (listener != null) {
            listener.onDocumentSigningError(throwable);
        }
    }

    /**
     * If needed, will allow the user to interact with the
     * signer in order to perform the signing.
     */
    private void setupSignerUserInteractions() {
        // Set up feedback for interactive signers.
        if (signer instanceof InteractiveSigner) {
            final InteractiveSigner interactiveSigner = (InteractiveSigner) this.signer;
            interactiveSigner.setLoadingFeedbackListener(new LoadingFeedbackListener() {
                @Override
                public void onSuccess() {
                    // A loaded key hides the password input and shows the progress indicator in
                    // its place.
                    Completable.fromAction(() -> {
                        signingProgressDialog.showSignatureThrobber();
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                }

                @Override
                public void onError(@NonNull final String message, @Nullable Throwable throwable) {
                    Completable.fromAction(() -> {
                        signingProgressDialog.showError(message);
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                }

                @Override
                public void onInteractionRequired(@NonNull final InteractionRequiredEvent event) {
                    Completable.fromAction(() -> {
                        switch (event) {
                            case PASSWORD_INVALID:
                                signingProgressDialog.showPasswordError();
                                break;
                            // A missing password shows the password input and clears any earlier
                            // error. Events not listed here change nothing.
                            case PASSWORD_MISSING:
                                signingProgressDialog.showPasswordDialog();
                                break;
                        }
                    }).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                }
            });

            // Initialize password picker.
            signingProgressDialog.setListener(new SigningProgressDialog.OnSignClickedListener() {
                @Override
                public void onPasswordEntered(@NonNull final String password) {
                    interactiveSigner.unlockPrivateKeyWithPassword(password);
                }

                @Override
                public void onPasswordCanceled() {
                    dismiss();
                }
            });
        }
    }
    // endregion
}

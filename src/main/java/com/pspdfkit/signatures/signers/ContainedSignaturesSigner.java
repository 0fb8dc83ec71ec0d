/*
 * Signs a signature form field in two stages. First it writes a copy of the document with blank
 * signature contents into a temporary file. Then it reopens that copy, asks the subclass for the
 * real contents through prepareSignatureContents, and embeds them into the field at the caller's
 * destination. The whole chain is wrapped in DeferredSigning and run on the scheduler from
 * SignatureRegistryHolder. The Context comes from the constructor or, if none was given, from the
 * registry's application context.
 */
package com.pspdfkit.signatures.signers;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import checks.Preconditions;

import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.document.PdfDocumentLoader;
import com.pspdfkit.exceptions.PSPDFKitNotInitializedException;
import com.pspdfkit.forms.FormField;
import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.signatures.FilterSubtype;
import com.pspdfkit.signatures.contents.BlankSignatureContents;
import com.pspdfkit.signatures.contents.SignatureContents;

import core.SignatureRegistryHolder;

import deferred.DeferredSigning;

import java.io.File;
import java.io.FileOutputStream;

import reactive.SignatureCompletable;
import reactive.SignatureSingle;

import utils.SchedulerProvider;

/**
 * A signer that prepares the document for signing in a temporary file and embeds the signature contents
 * returned by {@link #prepareSignatureContents(SignerOptions, File, PdfDocument, SignatureFormField)}.
 *
 * @deprecated Deprecated since PSPDFKit 8.9
 */
@Deprecated(since = "PSPDFKit 8.9")
public abstract class ContainedSignaturesSigner extends Signer {

    /**
     * Null only after the reason-only constructor; prepareDocumentAndSign then falls back to
     * SignatureRegistryHolder.appContext.
     */
    @Nullable
    private final Context context;

    public ContainedSignaturesSigner(@Nullable final String reason) {
        super(reason);
        this.context = null;
    }

    public ContainedSignaturesSigner(@Nullable final Context context, @Nullable final String reason) {
        super(reason);
        Preconditions.requireNotNull("context", context);
        this.context = context;
    }

    public ContainedSignaturesSigner(@Nullable final Context context, @Nullable final String reason, @NonNull final FilterSubtype filterSubtype) {
        super(reason, filterSubtype);
        Preconditions.requireNotNull("context", context);
        this.context = context;
    }

    /**
     * The license check runs at call time, before the deferred signing chain is built.
     */
    @Override
    public SignatureCompletable signFormFieldAsync(@NonNull final SignerOptions signerOptions) {
        checkDigitalSignatureLicense();

        // 1. Prepare the document for signing and save it as a temporary file.
        // 2. Open the prepared document and let the implementation produce the signature contents for it.
        // 3. Embed these contents into the signature form field.
        return new DeferredSigning(1, () -> prepareDocumentAndSign(signerOptions))
                .runOn(((SchedulerProvider) SignatureRegistryHolder.getSchedulerProvider()).getScheduler());
    }

    /**
     * Several exceptions can escape here: PSPDFKitNotInitializedException when no context is
     * available, IllegalStateException when no temp path can be made, and FileNotFoundException
     * from opening the FileOutputStream.
     */
    private SignatureSingle prepareDocumentAndSign(@NonNull final SignerOptions signerOptions) throws Exception {
        Context context = this.context;
        if (context == null) {
            context = SignatureRegistryHolder.appContext;
        }
        if (context == null) {
            throw new PSPDFKitNotInitializedException("PSPDFKit must be initialized before signing!");
        }

        // The temp file receives the prepared document; a null path is treated as a hard failure.
        String preparedDocumentPath = Preconditions.createTempFilePath(context, ".pdf_preparedSignature");
        if (preparedDocumentPath == null) {
            throw new IllegalStateException("Failed to create temporary file as a destination for document prepared for signing");
        }
        final File preparedDocumentFile = new File(preparedDocumentPath);

        // The prepared document gets blank signature contents; the real contents are embedded afterwards.
        SignatureCompletable preparation = prepareFormFieldForSigningAsync(
                new SignerOptions.Builder(signerOptions, new FileOutputStream(preparedDocumentFile))
                        .biometricSignatureData(null).signatureContents(new BlankSignatureContents()).build());
        // This final copy is needed because the local context may be reassigned above, and a
        // lambda can capture only effectively final locals.
        final Context signingContext = context;
        // Signing of the prepared file is chained after the preparation step, so it reads the file
        // only once preparation has written it.
        return preparation.then(new DeferredSigning(1,
                () -> signPreparedDocument(signingContext, preparedDocumentFile, signerOptions)));
    }

    /**
     * The prepared file is a separate PdfDocument, so the field from signerOptions is looked up
     * again by its fully qualified name. The result is embedded into signerOptions.destination,
     * not into the temp file.
     */
    private SignatureSingle signPreparedDocument(@NonNull final Context context, @NonNull final File preparedDocumentFile,
            @NonNull final SignerOptions signerOptions) throws Exception {
        PdfDocument pdfDocument = PdfDocumentLoader.openDocument(context, Uri.fromFile(preparedDocumentFile));
        FormField formField = pdfDocument.getFormProvider()
                .getFormFieldWithFullyQualifiedName(signerOptions.signatureFormField.getFullyQualifiedName());
        if (formField == null) {
            throw new IllegalStateException("Can't retrieve form field to sign in prepared document.");
        }
        // A field with the same name that is not a signature field cannot be signed, so it fails
        // here before the subclass is called.
        if (!(formField instanceof SignatureFormField)) {
            throw new IllegalStateException("Form field to sign must be a signature field.");
        }
        SignatureFormField signatureFormField = (SignatureFormField) formField;
        SignatureContents signatureContents = prepareSignatureContents(signerOptions, preparedDocumentFile, pdfDocument, signatureFormField);
        // Guards against a subclass returning null contents before anything is embedded.
        Preconditions.requireNotNull("Returned SignatureContents cannot be null", signatureContents);
        return embedSignatureInFormFieldAsync(signatureFormField, signatureContents, signerOptions.destination);
    }

    /**
     * Subclasses get the prepared temp file, its opened document and the matching field from that
     * document, and must return non-null contents.
     */
    public abstract SignatureContents prepareSignatureContents(SignerOptions signerOptions, File preparedDocumentFile, PdfDocument pdfDocument, SignatureFormField signatureFormField);
}

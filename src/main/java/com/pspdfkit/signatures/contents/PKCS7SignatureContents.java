package com.pspdfkit.signatures.contents;

import androidx.annotation.NonNull;

import com.pspdfkit.forms.SignatureFormField;
import com.pspdfkit.signatures.FilterSubtype;
import com.pspdfkit.signatures.HashAlgorithm;
import com.pspdfkit.signatures.SigningFailedException;

import java.security.KeyStore;
import java.security.cert.CertificateEncodingException;
import java.util.Collections;
import java.util.List;

import document.InternalDocument;

import checks.Preconditions;

/**
 * Signature contents used when creating PKCS#7 signatures.
 *
 * @deprecated "PSPDFKit 8.9"
 */
@Deprecated(since = "PSPDFKit 8.9")
public class PKCS7SignatureContents implements SignatureContents {
    /**
     * Contains the pkcs7 object used to create the signature contents.
     */
    private final PKCS7 pkcs7;

    /**
     * <p>
     * Generates the signature contents from the hash of the signed byte range of the given signature form field.
     * </p>
     *
     * <p>
     * This constructor can't be used with compound documents.
     * </p>
     *
     * @param signatureFormField the signature form field which should be signed.
     * @param signingKey         the keypair belonging to the signer.
     * @param hashAlgorithm      the algorithm used for hashing the data.
     * @param filterSubtype      used for specifying the type of signature.
     */
    public PKCS7SignatureContents(@NonNull SignatureFormField signatureFormField,
                                  @NonNull KeyStore.PrivateKeyEntry signingKey,
                                  @NonNull HashAlgorithm hashAlgorithm,
                                  @NonNull FilterSubtype filterSubtype) throws CertificateEncodingException {
        // All signing work happens in this constructor. It hashes the document and may throw
        // SigningFailedException or CertificateEncodingException before the object exists.
        Preconditions.checkNotNull(signatureFormField, "signatureFormField", null);
        Preconditions.checkNotNull(signingKey, "signingKey", null);
        Preconditions.checkNotNull(hashAlgorithm, "hashAlgorithm", null);

        // Obtain the document for the given field.
        final InternalDocument internalDocument = signatureFormField.getFormElement().getAnnotation().getInternal().getInternalDocument();
        // The message carries the field's fully qualified name so the failing field can be
        // identified.
        Preconditions.checkNotNullWithMessage("Document for form field with FQN " + signatureFormField.getFullyQualifiedName() + " was null.",
                internalDocument);
        // The document the form field is on must not be a compound document.
        Preconditions.checkArgument("This constructor can't be used with compound documents!",
                Collections.unmodifiableList(internalDocument.documents).size() == 1);

        // And compute the hash for the signing data specified by the signature information.
        List<Long> byteRange = signatureFormField.getSignatureInfo().getByteRange();
        // Without a byte range there is nothing to hash, so signing stops before any PKCS#7 work.
        if (byteRange == null) {
            throw new SigningFailedException("Can't retrieve signature byte range.");
        }
        // Index 0 selects the document's only part, which the single-document check above
        // guarantees. Only the spans listed in byteRange are hashed, with the given algorithm.
        byte[] signedData = internalDocument.getHashForDocumentRange(0, byteRange, hashAlgorithm);

        // Generate the PKCS#7 contents.
        pkcs7 = PKCS7.create(signedData, signingKey, hashAlgorithm, filterSubtype);
    }

    /**
     * <p>
     * Generates the signature contents from an already computed hash of the PDF content.
     * </p>
     *
     * @param signingData   the hash of the PDF content. This is usually computed using {@link InternalDocument#getHashForDocumentRange(int, List, HashAlgorithm)}.
     * @param signingKey    the keypair belonging to the signer.
     * @param hashAlgorithm the algorithm used for hashing the data.
     * @param filterSubtype used for specifying the type of signature.
     */
    public PKCS7SignatureContents(@NonNull byte[] signingData,
                                  @NonNull KeyStore.PrivateKeyEntry signingKey,
                                  @NonNull HashAlgorithm hashAlgorithm,
                                  @NonNull FilterSubtype filterSubtype) throws CertificateEncodingException {
        // Generate the PKCS#7 contents.
        pkcs7 = PKCS7.create(signingData, signingKey, hashAlgorithm, filterSubtype);
    }

    /**
     * <p>
     * This method returns the PKCS#7 encoded content which should be written into the PDF file.
     * </p>
     *
     * @param dataToSign ignored; the contents are computed when this object is created.
     * @return the verbatim contents which should be written into the PDF file for that signature form field.
     */
    @NonNull
    @Override
    public byte[] signData(byte[] dataToSign) {
        // Returns the contents fixed at construction, so every call yields the same bytes whatever
        // the argument.
        return pkcs7.getPKCS7EncodedData();
    }
}

package com.pspdfkit.internal.jni;

import java.util.Date;

/**
 * What the validation of a field's signature found: whether the signed bytes are unchanged,
 * whether the document was changed after the signing, whether the signer's certificate is
 * trusted, and the signer's name and signing date that the signature records.
 */
public final class NativeSignatureValidationInformation {
    final NativeSignatureValidationStatus status;
    final boolean documentIntact;
    final boolean modifiedAfterSigning;
    final boolean certificateTrusted;
    final String signerName;
    final Date signingDate;

    public NativeSignatureValidationInformation(NativeSignatureValidationStatus status, boolean documentIntact, boolean modifiedAfterSigning,
                                                boolean certificateTrusted, String signerName, Date signingDate) {
        this.status = status;
        this.documentIntact = documentIntact;
        this.modifiedAfterSigning = modifiedAfterSigning;
        this.certificateTrusted = certificateTrusted;
        this.signerName = signerName;
        this.signingDate = signingDate;
    }

    public NativeSignatureValidationStatus getStatus() {
        return status;
    }

    public boolean getDocumentIntact() {
        return documentIntact;
    }

    public boolean getModifiedAfterSigning() {
        return modifiedAfterSigning;
    }

    public boolean getCertificateTrusted() {
        return certificateTrusted;
    }

    public String getSignerName() {
        return signerName;
    }

    public Date getSigningDate() {
        return signingDate;
    }

    /** The native engine's objects of this type; its stand-in makes none. */
    public abstract static class CppProxy {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}

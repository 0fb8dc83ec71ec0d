package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/** Validates the signature of a signed field against the certificates trusted for signing. */
public abstract class NativeDocumentSignatureValidator {
    public abstract NativeSignatureValidationInformation validateDocument();

    /** The validator of the field's signature; null when the field holds none. */
    public static NativeDocumentSignatureValidator create(NativeFormField formField, ArrayList<NativeX509Certificate> trustedCertificates) {
        return engine.Signing.createSignatureValidator(formField, trustedCertificates);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDocumentSignatureValidator {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}

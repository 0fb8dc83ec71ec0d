package com.pspdfkit.internal.jni;

/** Gives the signer what a signature of a field is made with; null leaves the engine's default. */
public abstract class NativeDocumentSignerDataSource {
    public abstract NativeSignatureAppearance signatureAppearance(String signatureFieldName);

    public abstract NativeHashAlgorithm signatureHashAlgorithm(String signatureFieldName);

    public abstract Integer signatureEstimatedSize(String signatureFieldName);

    public abstract NativeEncryptionAlgorithm signatureEncryptionAlgorithm(String signatureFieldName);

    public abstract NativeSignatureBiometricProperties signatureBiometricProperties(String signatureFieldName);

    /** The native engine's objects of this type; its stand-in makes none. */
    public abstract static class CppProxy extends NativeDocumentSignerDataSource {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}

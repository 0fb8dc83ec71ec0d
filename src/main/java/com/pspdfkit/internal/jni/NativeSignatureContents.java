package com.pspdfkit.internal.jni;

/** Makes the signature (its contents) of the signed bytes of a document. */
public abstract class NativeSignatureContents {
    public abstract byte[] signData(byte[] dataToSign);

    /** The native engine's objects of this type; its stand-in makes none. */
    public abstract static class CppProxy extends NativeSignatureContents {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}

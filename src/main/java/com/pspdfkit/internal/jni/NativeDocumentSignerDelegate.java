package com.pspdfkit.internal.jni;

/** Signs the data of a signature (hashing it with the algorithm) and hands the result to the callback. */
public abstract class NativeDocumentSignerDelegate {
    public abstract void signData(byte[] data, NativeHashAlgorithm algorithm, NativeAsyncSignatureCallback callback);

    /** The native engine's objects of this type; its stand-in makes none. */
    public abstract static class CppProxy extends NativeDocumentSignerDelegate {
        /** Releases the native object; the stand-in holds none. */
        public void _djinni_private_destroy() {}
    }
}

package com.pspdfkit.internal.jni;

/** A private key held by the engine. */
public abstract class NativePrivateKey {
    public abstract NativeEncryptionAlgorithm encryptionAlgorithm();

    /** The key of encoded bytes; null when they hold none. */
    public static NativePrivateKey createFromRawPrivateKey(byte[] data, NativePrivateKeyEncoding encoding) {
        return engine.Signing.privateKeyFromData(data, encoding);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativePrivateKey {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}

package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Signs a signature field of a document digitally and writes the signed document to a data sink;
 * the result goes to the callback.
 */
public abstract class NativeDocumentSigner {
    public abstract void setSubfilter(NativeFilterSubtype subfilter);

    public abstract void setDataSource(NativeDocumentSignerDataSource dataSource);

    /** Signs the field with the signature that the contents make of the signed bytes. */
    public abstract void prepareFormFieldToBeSigned(NativeFormField formField, NativeSignatureContents contents, NativeDataSink dataSink,
                                                    NativeDocumentSignatureMetadata metadata, NativeDocumentSignerCallback callback);

    /** Puts the signature that the contents make into a field signed before, in place of the one there. */
    public abstract void embedSignatureContentsInFormField(NativeFormField formField, NativeSignatureContents contents, NativeDataSink dataSink,
                                                           NativeDocumentSignerCallback callback);

    /** Signs the field with a signature of the certificates, whose signed data the delegate signs. */
    public abstract void signFormElementAsync(NativeFormField formField, ArrayList<NativeX509Certificate> certificates, NativeDataSink dataSink,
                                              NativeDocumentSignatureMetadata metadata, NativeDocumentSignerDelegate delegate,
                                              NativeDocumentSignerCallback callback);

    public static NativeDocumentSigner create() {
        return engine.Signing.createDocumentSigner();
    }

    /** Signs data with a private key, hashing it with the algorithm. */
    public static byte[] signData(byte[] data, NativePrivateKey privateKey, NativeHashAlgorithm hashAlgorithm) {
        return engine.Signing.signData(data, privateKey, hashAlgorithm);
    }

    /** The engine's side of this type; its stand-in (stubs/engine) extends this class. */
    public abstract static class CppProxy extends NativeDocumentSigner {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}

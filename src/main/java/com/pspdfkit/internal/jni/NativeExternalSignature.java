package com.pspdfkit.internal.jni;

/**
 * Signs data on behalf of native code.
 */
public abstract class NativeExternalSignature  {
    /**
     * Returns the encryption algorithm used for the external signing.
     */
    public abstract NativeEncryptionAlgorithm encryptionAlgorithm();

    /**
      * Signs the given data.
      * contextData - data to sign
      * hashAlgorithm - hash algorithm associated with contextData
      */
    public abstract byte[] signData(byte[] contextData, NativeHashAlgorithm hashAlgorithm);
}

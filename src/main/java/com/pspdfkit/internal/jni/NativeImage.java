package com.pspdfkit.internal.jni;

/** An encoded image handed to the engine: its encoding, its bytes, or else the source it is read from. */
public final class NativeImage {
    final NativeImageEncoding mEncoding;
    final byte[] mData;
    final NativeDataDescriptor mDataDescriptor;

    public NativeImage(NativeImageEncoding encoding, byte[] data, NativeDataDescriptor dataDescriptor) {
        this.mEncoding = encoding;
        this.mData = data;
        this.mDataDescriptor = dataDescriptor;
    }

    public NativeImageEncoding getEncoding() {
        return mEncoding;
    }

    public byte[] getData() {
        return mData;
    }

    public NativeDataDescriptor getDataDescriptor() {
        return mDataDescriptor;
    }
}

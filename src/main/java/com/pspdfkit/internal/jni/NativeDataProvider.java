package com.pspdfkit.internal.jni;

/** Data of a document that the engine reads in pieces. */
public abstract class NativeDataProvider {
    public abstract long getSize();

    public abstract byte[] read(long size, long offset);

    public abstract String getUid();
}

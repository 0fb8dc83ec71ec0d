package com.pspdfkit.internal.jni;

/** Takes data that the engine writes, in pieces, then is finished. */
public abstract class NativeDataSink {
    public abstract boolean writeData(byte[] data);

    public abstract boolean finish();
}

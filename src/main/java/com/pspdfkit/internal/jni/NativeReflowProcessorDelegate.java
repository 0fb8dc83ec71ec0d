package com.pspdfkit.internal.jni;

/** What the engine's reflow processor asks while it reflows a document, and the progress it reports. */
public abstract class NativeReflowProcessorDelegate {
    public abstract boolean isCanceled();

    public abstract void progress(int current, int total);
}

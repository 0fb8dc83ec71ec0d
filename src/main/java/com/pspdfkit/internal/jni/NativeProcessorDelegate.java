package com.pspdfkit.internal.jni;

/** What the engine tells the platform while it generates a document: progress, errors, the end; it asks whether to stop. */
public abstract class NativeProcessorDelegate {
    public abstract void progress(int current, int max);

    public abstract void error(NativeProcessorErrorType type, String message);

    public abstract boolean isCanceled();

    public abstract void completion(boolean success, String message);
}

/*
 * Callbacks of a NativeProgressReporter that this observer was added to; each passes the reporter,
 * so one observer can tell several reporters apart.
 */
package com.pspdfkit.instant.internal.jni;

public abstract class NativeProgressObserver {
    public abstract void onProgress(NativeProgressReporter reporter);

    public abstract void onSuccess(NativeProgressReporter reporter);

    public abstract void onCancellation(NativeProgressReporter reporter);

    /**
     * Unlike the other callbacks, this one also carries the engine's error.
     */
    public abstract void onError(NativeProgressReporter reporter, NativeInstantError error);

    public abstract static class CppProxy extends NativeProgressObserver {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}

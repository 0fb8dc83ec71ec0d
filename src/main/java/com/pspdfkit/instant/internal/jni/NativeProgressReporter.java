package com.pspdfkit.instant.internal.jni;

/** Reports the progress, 0 to 100, of a transfer to its observers. */
public abstract class NativeProgressReporter {
    public abstract void addObserver(NativeProgressObserver observer);

    public abstract void removeObserver(NativeProgressObserver observer);

    public abstract long getCurrentProgress();

    public abstract boolean isInFinalState();

    public abstract static class CppProxy extends NativeProgressReporter {
        /** Releases what the engine holds for this object. */
        public abstract void _djinni_private_destroy();
    }
}

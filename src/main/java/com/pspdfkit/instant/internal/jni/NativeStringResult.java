/*
 * Wraps a native result that holds either a string or an error. `CppProxy` stores the native
 * pointer and forwards `isError`, `value` and `error` to native methods with it. Its finalizer
 * enqueues a destruction task with code 26, which frees the native object once.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

/** Either a string result or an error. */
public abstract class NativeStringResult {
    public abstract boolean isError();
    public abstract String value();
    public abstract NativeInstantError error();

    /** Proxy to the native result object. */
    public static final class CppProxy extends NativeStringResult {
        /**
         * Handle to the native string result; it is never zero once constructed.
         */
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                // The error is logged before `throw null`, which throws a `NullPointerException`.
                DjinniErrors.i("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        @Override
        public boolean isError() {
            return native_isError(nativeRef);
        }
        private native boolean native_isError(long nativeRef);

        @Override
        public String value() {
            return native_value(nativeRef);
        }
        private native String native_value(long nativeRef);

        @Override
        public NativeInstantError error() {
            return native_error(nativeRef);
        }
        private native NativeInstantError native_error(long nativeRef);

        public void _djinni_private_destroy() {
            // The atomic flag makes repeated or concurrent destroy calls release the native object
            // only once.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        private native void nativeDestroy(long nativeRef);
        @Override public void finalize() throws Throwable {
            // Code 26 has no case of its own in `DjinniDestructionTask.run` and reaches the
            // default branch, which casts to this class.
            DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 26));
            super.finalize();
        }
    }
}

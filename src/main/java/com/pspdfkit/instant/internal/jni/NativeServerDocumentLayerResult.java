/*
 * Wraps a native result that holds either a server document layer or an error. `CppProxy` keeps
 * the native pointer and forwards each accessor to a native method together with that pointer. Its
 * finalizer enqueues a destruction task with code 24, which calls `_djinni_private_destroy` to
 * free the native object.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

/** Either a server document layer or error. */
public abstract class NativeServerDocumentLayerResult {
    public abstract boolean isError();
    public abstract NativeServerDocumentLayer value();
    public abstract NativeInstantError error();

    /** Proxy to the native result object. */
    public static final class CppProxy extends NativeServerDocumentLayerResult {
        /**
         * Handle to the native result; it is nonzero after construction and is passed to every
         * native call.
         */
        private final long nativeRef;
        /**
         * Set to true by the first destroy call, so later calls skip `nativeDestroy`.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected: the error is logged and `throw null` raises a
            // `NullPointerException`.
            if (nativeRef == 0) {
                DjinniErrors.i("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        @Override
        public NativeServerDocumentLayer value() {
            return native_value(nativeRef);
        }
        private native NativeServerDocumentLayer native_value(long nativeRef);

        @Override
        public boolean isError() {
            return native_isError(nativeRef);
        }
        private native boolean native_isError(long nativeRef);

        @Override
        public NativeInstantError error() {
            return native_error(nativeRef);
        }
        private native NativeInstantError native_error(long nativeRef);

        public void _djinni_private_destroy() {
            // `getAndSet` returns the old value atomically, so only the first caller, even across
            // racing threads, frees the native object.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        private native void nativeDestroy(long nativeRef);
        @Override public void finalize() throws Throwable {
            // Code 24 selects the cast to this class in `DjinniDestructionTask.run`.
            DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 24));
            super.finalize();
        }
    }
}

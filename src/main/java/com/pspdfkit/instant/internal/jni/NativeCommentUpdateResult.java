/*
 * Java proxy for a native comment-update result, which is either an error or a NativeCommentUpdate
 * value. Accessors forward the held nativeRef to native methods. The native object is freed at
 * most once, through _djinni_private_destroy or through a destruction task queued when the proxy
 * is finalized.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Failures;

public abstract class NativeCommentUpdateResult {

    public abstract com.pspdfkit.instant.internal.jni.NativeInstantError error();

    public abstract boolean isError();

    public abstract com.pspdfkit.instant.internal.jni.NativeCommentUpdate value();

    public static final class CppProxy extends NativeCommentUpdateResult {

        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // Zero is not a valid native handle; throw null terminates the branch so the field is
            // assigned only for non-zero refs.
            if (nativeRef == 0) {
                Failures.fail("nativeRef is zero");
                throw null;
            }

            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // The atomic getAndSet makes release idempotent: concurrent or repeated calls free the
            // native object once.
            if (!destroyed.getAndSet(true)) {
                nativeDestroy(nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Finalization only queues the release with DjinniNativeDestructionQueue; the native
            // free does not run here.
            DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 4));
            super.finalize();
        }
    
        @Override
        public boolean isError() {
            return native_isError(this.nativeRef);
        }
        private native boolean native_isError(long nativeRef);

        @Override
        public com.pspdfkit.instant.internal.jni.NativeInstantError error() {
            return native_error(this.nativeRef);
        }
        private native com.pspdfkit.instant.internal.jni.NativeInstantError native_error(long nativeRef);

        @Override
        public com.pspdfkit.instant.internal.jni.NativeCommentUpdate value() {
            return native_value(this.nativeRef);
        }
        private native com.pspdfkit.instant.internal.jni.NativeCommentUpdate native_value(long nativeRef);
    
        private native void nativeDestroy(long nativeRef);
    }
    
}

/*
 * Wraps a native result that holds either an error or a string value behind a long handle;
 * CppProxy forwards each accessor to a native method taking that handle. Native memory is released
 * through _djinni_private_destroy, and finalize hands a DjinniDestructionTask for the proxy to
 * DjinniNativeDestructionQueue.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeMaybeStringResult {
    public abstract NativeInstantError error();

    public abstract boolean isError();

    public abstract String value();

    public static final class CppProxy extends NativeMaybeStringResult {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private CppProxy(long nativeRef) {
            // A zero handle is rejected here, so every native call made later receives a nonzero
            // reference.
            if (nativeRef == 0) {
                DjinniErrors.fail("nativeRef is zero");
                // Not reached when the helper above throws.
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        private native NativeInstantError native_error(long nativeRef);

        private native boolean native_isError(long nativeRef);

        private native String native_value(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet flips the flag atomically, so only the first caller reaches nativeDestroy;
            // repeated or concurrent calls see true and return.
            if (this.destroyed.getAndSet(true)) {
                return;
            }
            nativeDestroy(this.nativeRef);
        }

        @Override // com.pspdfkit.instant.internal.jni.NativeMaybeStringResult
        public NativeInstantError error() {
            return native_error(this.nativeRef);
        }

        @Override
        public void finalize() throws Throwable {
            // Finalization does not destroy directly; it queues a task that holds this proxy.
            DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 13));
            super.finalize();
        }

        @Override // com.pspdfkit.instant.internal.jni.NativeMaybeStringResult
        public boolean isError() {
            return native_isError(this.nativeRef);
        }

        @Override // com.pspdfkit.instant.internal.jni.NativeMaybeStringResult
        public String value() {
            return native_value(this.nativeRef);
        }
    }
}

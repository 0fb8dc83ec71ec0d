/*
 * Declares a callback that receives a byte payload, a status code, a success flag and a message,
 * plus a nested proxy that forwards each call to a native object through JNI. The proxy holds a
 * nonzero native handle and releases it at most once, whether it is destroyed explicitly or during
 * finalization.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeResponseCallback {
    public abstract void didReceiveResponse(byte[] data, int statusCode, boolean success, String message);

    public static final class CppProxy
    extends NativeResponseCallback {
        private final AtomicBoolean destroyed;
        private final long nativeRef;

        /**
         * A zero handle is rejected here, so every later native call gets a nonzero reference.
         */
        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            if (nativeRef == 0L) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        private native void native_didReceiveResponse(long nativeRef, byte[] data, int statusCode, boolean success, String message);

        public void _djinni_private_destroy() {
            // getAndSet lets only the first caller release the handle, so repeated or concurrent
            // destroy and finalize calls free it once.
            if (!this.destroyed.getAndSet(true)) {
                this.nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void didReceiveResponse(byte[] data, int statusCode, boolean success, String message) {
            this.native_didReceiveResponse(this.nativeRef, data, statusCode, success, message);
        }

        @Override
        public void finalize() throws Throwable {
            this._djinni_private_destroy();
            super.finalize();
        }
    }
}

/*
 * Defines a callback that takes a completion flag and a byte array, plus a proxy subclass that
 * forwards each complete call to native code through a stored handle. The proxy releases its
 * native side at most once, either through an explicit destroy call or by queuing a destroyer on
 * finalization.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeAsyncSignatureCallback {
    public abstract void complete(boolean done,
                                  byte[] data);

    public static final class CppProxy
            extends NativeAsyncSignatureCallback {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero handle is rejected, and throw null stops construction even if fail returns.
            if (nativeRef == 0L) {
                DjinniErrors.fail("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);

        public void _djinni_private_destroy() {
            // getAndSet makes destruction idempotent, so only the first caller sees false and
            // frees the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void complete(boolean done,
                             byte[] data) {
            native_complete(this.nativeRef, done, data);
        }
        private native void native_complete(long nativeRef,
                                            boolean done,
                                            byte[] data);
        @Override
        public void finalize() throws java.lang.Throwable {
            // Native release is deferred to the destruction queue.
            DjinniNativeDestructionQueue.enqueue(
                new com.pspdfkit.internal.jni.AnnotationDocumentProxyDestroyer(
                        this, (byte) 9));
            super.finalize();
        }
    }

}

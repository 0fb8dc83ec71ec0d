/*
 * Defines a thread body to run, and a proxy subclass that forwards runThread to native code
 * through its stored reference. The reference must be nonzero at construction, and release happens
 * at most once, either by an explicit destroy or by a queued destroyer after finalization.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeThreadFunc {
    /** the main function body */
    public abstract void runThread();

    public static final class CppProxy extends NativeThreadFunc
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) {
                DjinniErrors.fail("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            // Only the first call sees false from getAndSet and frees the native object; later
            // calls do nothing.
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            DjinniNativeDestructionQueue.enqueue(new RedactionSignatureProxyDestroyer(this, (byte)15));
            super.finalize();
        }

        @Override
        public void runThread()
        {
            native_runThread(this.nativeRef);
        }
        private native void native_runThread(long _nativeRef);
    }
}

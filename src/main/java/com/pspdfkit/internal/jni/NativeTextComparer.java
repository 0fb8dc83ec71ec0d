/*
 * Runs a text comparison between two native documents over the listed page pairs and options,
 * forwarding from the static entry through the proxy to the engine. The proxy holds a nonzero
 * native reference, which is released at most once, either directly or through a destruction queue
 * at finalization.
 */
package com.pspdfkit.internal.jni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeTextComparer {

    public static NativeTextComparisonResult compare(
            NativeDocument originalDocument, NativeDocument changedDocument, ArrayList<NativeTextComparisonPagePair> pagePairs, NativeTextComparisonOptions options) {
        return CppProxy.compare(
                originalDocument, changedDocument, pagePairs, options);
    }

    public static final class CppProxy extends NativeTextComparer
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            if (nativeRef == 0) {
                DjinniErrors.fail("nativeRef is zero");
                // Throwing null raises a NullPointerException, so construction never completes
                // with a zero reference even if fail returns.
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // getAndSet flips the flag atomically, so repeated or concurrent calls release the
            // native object only once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            DjinniNativeDestructionQueue.enqueue(new RedactionSignatureProxyDestroyer(this, (byte)13));
            super.finalize();
        }

        public static NativeTextComparisonResult compare(
                NativeDocument originalDocument, NativeDocument changedDocument, ArrayList<NativeTextComparisonPagePair> pagePairs, NativeTextComparisonOptions options) {
            return engine.Engine.compareText(originalDocument, changedDocument, pagePairs, options);
        }
    }
}

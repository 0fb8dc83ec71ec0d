/*
 * Defines an abstract generator that builds a NativeFormRequest from a document provider, a file
 * ID and a progress sink. The nested CppProxy implements it by passing the native reference it
 * holds to a native method. The proxy's native object is released either through an explicit
 * destroy call, which an AtomicBoolean limits to one nativeDestroy per proxy, or by queueing a
 * destroyer when the proxy is finalized.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

/** Can generate the input data for a form submission request. */
public abstract class NativeFormSubmissionDataGenerator {

    /**
     * Generates the input data for a request.
     */
    public abstract NativeFormRequest generateFormSubmissionData(
            NativeDocumentProvider documentProvider,
            int fileID,
            NativeDataSink progressReporter);

    public static final class CppProxy extends NativeFormSubmissionDataGenerator {
        private final long nativeRef;

        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef) {
            // A zero reference is rejected here; `throw null` raises a NullPointerException, so no
            // proxy is ever built around a zero reference.
            if (nativeRef == 0) {
                DjinniErrors.i("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        public void _djinni_private_destroy() {
            // getAndSet returns the previous flag, so only the first caller sees false and frees
            // the native object; later or concurrent calls do nothing.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Finalization hands this proxy to a destruction queue instead of freeing anything
            // directly.
            DjinniNativeDestructionQueue.enqueue(new DocumentEditorProxyDestroyer(this, (byte) 21));
            super.finalize();
        }

        @Override
        public NativeFormRequest generateFormSubmissionData(
                NativeDocumentProvider documentProvider,
                int fileID,
                NativeDataSink progressReporter) {
            // The stored reference tells the native side which object to run on.
            return native_generateFormSubmissionData(
                    this.nativeRef, documentProvider, fileID, progressReporter);
        }

        private native void nativeDestroy(long refToDestroy);

        private native NativeFormRequest native_generateFormSubmissionData(
                long nativeRef,
                NativeDocumentProvider documentProvider,
                int fileID,
                NativeDataSink progressReporter);
    }
}

/*
 * Forwards a platform logger from the static entry point through CppProxy to the engine, and wraps
 * a native handle that CppProxy releases at most once.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeNativeLogging {
    public static void setPlatformLogger(NativePlatformLogger platformLoggerImpl) {
        CppProxy.setPlatformLogger(platformLoggerImpl);
    }

    public static final class CppProxy extends NativeNativeLogging {
        private final AtomicBoolean destroyed;
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);

        public static void setPlatformLogger(NativePlatformLogger nativePlatformLogger) {
            engine.Engine.setPlatformLogger(nativePlatformLogger);
        }

        private CppProxy(long nativeRef) {
            this.destroyed = new AtomicBoolean(false);
            // A zero handle is reported as an error instead of being stored.
            if (nativeRef != 0) {
                this.nativeRef = nativeRef;
                return;
            }
            DjinniErrors.reportError("nativeRef is zero");
            throw null;
        }

        public void _djinni_private_destroy() {
            // getAndSet flips the flag atomically, so repeated or concurrent calls free the native
            // object only once.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        @Override
        public void finalize() throws Throwable {
            // Hands this proxy to the native destruction queue instead of calling nativeDestroy
            // directly.
            DjinniNativeDestructionQueue.enqueue(new KeyStorePageProxyDestroyer(this, (byte) 5));
            super.finalize();
        }
    }
}

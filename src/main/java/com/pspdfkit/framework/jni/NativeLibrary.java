/*
 * Declares static native calls to set up and tear down the native library, and a proxy that wraps
 * a nonzero native handle and frees it at most once.
 */
package com.pspdfkit.framework.jni;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeLibrary {
    public static final class CppProxy extends NativeLibrary {
        private final AtomicBoolean destroyed = new AtomicBoolean(false);
        private final long nativeRef;

        private native void nativeDestroy(long nativeRef);

        private CppProxy(long nativeRef) {
            if (nativeRef == 0) {
                throw new RuntimeException("nativeRef is zero");
            }
            this.nativeRef = nativeRef;
        }

        public final void destroy() {
            // getAndSet lets only the first caller reach nativeDestroy, whether that is an
            // explicit destroy or the finalizer, so the handle is never freed twice.
            if (!this.destroyed.getAndSet(true)) {
                nativeDestroy(this.nativeRef);
            }
        }

        protected final void finalize() throws Throwable {
            destroy();
            super.finalize();
        }
    }

    public static native void destroyLib();

    public static native void initLib();
}

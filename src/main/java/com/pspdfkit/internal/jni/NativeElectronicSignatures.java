/*
 * Flattens an annotation by forwarding it through the proxy to engine.Engine.flatten and returning
 * its NativeResult. The proxy holds a nonzero native handle, frees it at most once, and on
 * finalization queues a destroyer instead of freeing directly.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

/** Native methods for performing annotation related functionality. */
public abstract class NativeElectronicSignatures {

  public static final class CppProxy extends NativeElectronicSignatures {
    private final AtomicBoolean destroyed = new AtomicBoolean(false);
    private final long nativeRef;

    private CppProxy(long nativeRef) {
      // A zero handle is reported, then rejected by throwing null, which raises
      // NullPointerException.
      if (nativeRef == 0) {
        DjinniErrors.i("nativeRef is zero");
        throw null;
      }
      this.nativeRef = nativeRef;
    }

    public void _djinni_private_destroy() {
      // getAndSet lets only the first call release the handle; later calls do nothing.
      if (!this.destroyed.getAndSet(true)) {
        this.nativeDestroy(this.nativeRef);
      }
    }

    public static NativeResult flatten(NativeAnnotation pAnnotation) {
      return engine.Engine.flatten(pAnnotation);
    }

    private native void nativeDestroy(long nativeRef);

    @Override
    public void finalize() throws Throwable {
      DjinniNativeDestructionQueue.enqueue(new DocumentEditorProxyDestroyer(this, (byte)12));
      super.finalize();
    }
  }

  public static NativeResult flatten(NativeAnnotation pAnnotation) {
    return CppProxy.flatten(pAnnotation);
  }
}

/*
 * Exposes a result that holds either a NativeServerClient or a NativeInstantError, backed by a
 * native object reached through a long handle. isError tells callers which of value or error to
 * read, and each accessor passes the handle to its native counterpart. nativeDestroy runs at most
 * once under an atomic flag.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeServerClientResult {
  public abstract NativeServerClient value();
  public abstract NativeInstantError error();
  public abstract boolean isError();

  public static final class CppProxy extends NativeServerClientResult {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Refuses a zero handle before storing it.
     */
    private CppProxy(long nativeRef) {
      if (nativeRef == 0) {
        DjinniErrors.i("nativeRef is zero");
        throw null;
      }
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    private native NativeServerClient native_value(long _nativeRef);
    private native NativeInstantError native_error(long _nativeRef);
    private native boolean native_isError(long _nativeRef);

    public void _djinni_private_destroy() {
      // The atomic swap lets only the first caller reach nativeDestroy.
      boolean _destroyed = this.destroyed.getAndSet(true);
      if (!_destroyed) nativeDestroy(this.nativeRef);
    }
    @Override
    public void finalize() throws java.lang.Throwable {
      // Enqueues a DjinniDestructionTask for this proxy rather than calling nativeDestroy from the
      // finalizer.
      DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 22));
      super.finalize();
    }

    @Override
    public NativeServerClient value()
    {
      return native_value(this.nativeRef);
    }

    @Override
    public NativeInstantError error()
    {
      return native_error(this.nativeRef);
    }

    @Override
    public boolean isError()
    {
      return native_isError(this.nativeRef);
    }
  }
}

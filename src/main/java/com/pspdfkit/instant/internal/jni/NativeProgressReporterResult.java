/*
 * Exposes a result that holds either a NativeProgressReporter or a NativeInstantError, backed by a
 * native object reached through a long handle. Callers ask isError to decide whether to read value
 * or error, and each accessor passes the handle to its matching native method. nativeDestroy runs
 * at most once, guarded by an atomic flag.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeProgressReporterResult {
  public abstract NativeProgressReporter value();
  public abstract NativeInstantError error();
  public abstract boolean isError();

  public static final class CppProxy extends NativeProgressReporterResult {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * A zero handle is refused here, so nativeRef is never zero once construction succeeds.
     */
    private CppProxy(long nativeRef) {
      if (nativeRef == 0) {
        DjinniErrors.i("nativeRef is zero");
        throw null;
      }
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    private native NativeProgressReporter native_value(long _nativeRef);
    private native NativeInstantError native_error(long _nativeRef);
    private native boolean native_isError(long _nativeRef);

    public void _djinni_private_destroy() {
      // getAndSet returns the previous flag, so only the first of any number of calls, even
      // concurrent ones, reaches nativeDestroy.
      boolean _destroyed = this.destroyed.getAndSet(true);
      if (!_destroyed) nativeDestroy(this.nativeRef);
    }
    @Override
    public void finalize() throws java.lang.Throwable {
      // Finalization does not call nativeDestroy itself; it wraps this proxy in a
      // DjinniDestructionTask and enqueues it.
      DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 16));
      super.finalize();
    }

    @Override
    public NativeProgressReporter value()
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

/*
 * Wraps a native object that applies server changes, reached through a long handle. apply passes
 * the handle to native_apply and returns the resulting NativeServerChangeApplicatorChanges.
 * nativeDestroy runs at most once, and finalization enqueues a destruction task instead of calling
 * it directly.
 */
package com.pspdfkit.instant.internal.jni;

import com.pspdfkit.internal.jni.DjinniNativeDestructionQueue;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

public abstract class NativeServerChangeApplicator {
  public abstract NativeServerChangeApplicatorChanges apply();

  public static final class CppProxy extends NativeServerChangeApplicator {
    private final long nativeRef;
    private final AtomicBoolean destroyed = new AtomicBoolean(false);

    /**
     * Refuses a zero handle, so every native call below receives a nonzero reference.
     */
    private CppProxy(long nativeRef) {
      if (nativeRef == 0) {
        DjinniErrors.i("nativeRef is zero");
        throw null;
      }
      this.nativeRef = nativeRef;
    }

    private native void nativeDestroy(long nativeRef);
    private native NativeServerChangeApplicatorChanges native_apply(long _nativeRef);

    public void _djinni_private_destroy() {
      // Only the call that flips the flag from false to true runs nativeDestroy; repeated or
      // concurrent calls do nothing.
      boolean _destroyed = this.destroyed.getAndSet(true);
      if (!_destroyed) nativeDestroy(this.nativeRef);
    }
    @Override
    public void finalize() throws java.lang.Throwable {
      DjinniNativeDestructionQueue.enqueue(new DjinniDestructionTask(this, (byte) 20));
      super.finalize();
    }

    @Override
    public NativeServerChangeApplicatorChanges apply()
    {
      return native_apply(this.nativeRef);
    }
  }
}

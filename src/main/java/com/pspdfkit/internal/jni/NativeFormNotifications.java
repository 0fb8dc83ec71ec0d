/*
 * Declares the string constants for the form manager's tab-order notification and its
 * provider-index info key, plus a proxy that holds a native reference. The proxy frees that
 * reference at most once, either through an explicit destroy call or by queuing a destroyer when
 * the object is finalized.
 */
package com.pspdfkit.internal.jni;

import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.DjinniErrors;

/**
 * Notifications signalled by the form manager.
 */
public abstract class NativeFormNotifications {
    /** The tab order did change. Notification includes the provider index. */
    public final static String TAB_ORDER_CHANGED_NOTIFICATION = "form_tab_order_did_change";

    /**
     * Notification info key: the associated provider for this notification.
     */
    public final static String PROVIDER_INDEX_INFO_KEY = "provider";

    public static final class CppProxy extends NativeFormNotifications
    {
        private final long nativeRef;
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        private CppProxy(long nativeRef)
        {
            // A zero reference is rejected at construction; `throw null` raises a
            // NullPointerException.
            if (nativeRef == 0) {
                DjinniErrors.i("nativeRef is zero");
                throw null;
            }
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void _djinni_private_destroy()
        {
            // `getAndSet` flips the flag atomically, so repeated or concurrent calls run
            // `nativeDestroy` only the first time.
            if (!this.destroyed.getAndSet(true))
                nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Finalization hands this proxy to a destruction queue instead of freeing the native
            // reference directly.
            DjinniNativeDestructionQueue.enqueue(new DocumentEditorProxyDestroyer(this, (byte) 19));
            super.finalize();
        }
    }
}

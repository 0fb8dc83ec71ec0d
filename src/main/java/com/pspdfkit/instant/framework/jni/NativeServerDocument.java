/*
 * Declares the operations on a server-backed document (download, local storage, sync,
 * authentication token, listeners and state) and supplies CppProxy, which backs each operation
 * with a native object addressed by a long handle. Every CppProxy method first asserts that the
 * proxy is not destroyed and then forwards the handle and its arguments to a matching native_
 * method. destroy() releases the native object once, guarded by an AtomicBoolean, and finalize()
 * calls it as a fallback, so callers must stop using a proxy once they have destroyed it.
 */
package com.pspdfkit.instant.framework.jni;

import com.pspdfkit.framework.jni.NativeDocument;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class NativeServerDocument {
    public abstract String getDocumentIdentifier();

    /**
     * Returns a NativeProgressReporter for the started download, and in CppProxy optionalKey and
     * progressObserver are passed to the native side unchanged.
     */
    public abstract NativeProgressReporter downloadDocument(String optionalKey, NativeProgressObserver progressObserver);
    public abstract boolean isDownloaded();
    public abstract String getLocalDocumentPath();
    public abstract NativeDocument getDocument();
    public abstract NativeInstantError removeLocalStorage();

    public abstract NativeInstantError startSyncWithHint(NativeSyncRequestHint requestHint);

    public abstract void updateAuthenticationToken(String authenticationToken);
    public abstract String getJWT();

    public abstract ArrayList<NativeServerDocumentListener> getAllListeners();
    public abstract void addListener(NativeServerDocumentListener listener);
    public abstract void removeListener(NativeServerDocumentListener listener);

    public abstract void invalidate();

    public abstract NativeServerDocumentState getCurrentState();

    /**
     * Java handle for one native object that owns nativeRef, which must be released exactly once;
     * destroy() and finalize() arrange this between them.
     */
    public static final class CppProxy extends NativeServerDocument
    {
        private final long nativeRef;
        /**
         * Set by the first destroy() call and read by every method's assertion and by destroy()
         * itself, so a second call, or a finalize() after an explicit destroy(), does not free the
         * native object again.
         */
        private final AtomicBoolean destroyed = new AtomicBoolean(false);

        /**
         * The constructor is private, so proxies can only be created from inside this class or by
         * native code through JNI.
         */
        private CppProxy(long nativeRef)
        {
            // A zero handle points at no native object, so construction fails here instead of at
            // the first native call.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet makes the check and the marking a single atomic step, so if two threads
            // call destroy() at the same time only one of them reaches nativeDestroy.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        protected void finalize() throws Throwable
        {
            // This runs when the garbage collector reclaims a proxy; if destroy() was already
            // called, it does nothing.
            destroy();
            super.finalize();
        }

        @Override
        public String getDocumentIdentifier()
        {
            // This check runs only when Java assertions are enabled, and the same guard opens each
            // method below.
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getDocumentIdentifier(this.nativeRef);
        }
        private native String native_getDocumentIdentifier(long _nativeRef);

        @Override
        public NativeProgressReporter downloadDocument(String first, NativeProgressObserver progressObserver)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // The parameter named first is the optional key of the abstract method, forwarded as
            // it is.
            return native_downloadDocument(this.nativeRef, first, progressObserver);
        }
        private native NativeProgressReporter native_downloadDocument(long _nativeRef, String first, NativeProgressObserver progressObserver);

        @Override
        public boolean isDownloaded()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_isDownloaded(this.nativeRef);
        }
        private native boolean native_isDownloaded(long _nativeRef);

        @Override
        public String getLocalDocumentPath()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getLocalDocumentPath(this.nativeRef);
        }
        private native String native_getLocalDocumentPath(long _nativeRef);

        @Override
        public NativeDocument getDocument()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getDocument(this.nativeRef);
        }
        private native NativeDocument native_getDocument(long _nativeRef);

        @Override
        public NativeInstantError removeLocalStorage()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_removeLocalStorage(this.nativeRef);
        }
        private native NativeInstantError native_removeLocalStorage(long _nativeRef);

        @Override
        public NativeInstantError startSyncWithHint(NativeSyncRequestHint requestHint)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_startSyncWithHint(this.nativeRef, requestHint);
        }
        private native NativeInstantError native_startSyncWithHint(long _nativeRef, NativeSyncRequestHint requestHint);

        @Override
        public void updateAuthenticationToken(String first)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_updateAuthenticationToken(this.nativeRef, first);
        }
        private native void native_updateAuthenticationToken(long _nativeRef, String first);

        @Override
        public String getJWT()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getJWT(this.nativeRef);
        }
        private native String native_getJWT(long _nativeRef);

        @Override
        public ArrayList<NativeServerDocumentListener> getAllListeners()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getAllListeners(this.nativeRef);
        }
        private native ArrayList<NativeServerDocumentListener> native_getAllListeners(long _nativeRef);

        @Override
        public void addListener(NativeServerDocumentListener listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_addListener(this.nativeRef, listener);
        }
        private native void native_addListener(long _nativeRef, NativeServerDocumentListener listener);

        @Override
        public void removeListener(NativeServerDocumentListener listener)
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            native_removeListener(this.nativeRef, listener);
        }
        private native void native_removeListener(long _nativeRef, NativeServerDocumentListener listener);

        @Override
        public void invalidate()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            // invalidate() does not mark the proxy destroyed, so nativeRef stays held until
            // destroy() or finalize() runs.
            native_invalidate(this.nativeRef);
        }
        private native void native_invalidate(long _nativeRef);

        @Override
        public NativeServerDocumentState getCurrentState()
        {
            assert !this.destroyed.get() : "trying to use a destroyed object";
            return native_getCurrentState(this.nativeRef);
        }
        private native NativeServerDocumentState native_getCurrentState(long _nativeRef);
    }
}

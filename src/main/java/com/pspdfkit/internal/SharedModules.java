/*
 * Holds process-wide shared resources: a lazily built bitmap pool and a page bitmap cache backed
 * by a native page cache, a replaceable Threading that defaults to AndroidThreading, and an
 * optional connectivity observer. Bitmap state goes through instance methods locked on INSTANCE,
 * while threading and connectivity state use static methods locked on SharedModules.class, so the
 * two groups never wait on each other. Modules reaches threading through it and clears both bitmap
 * holders when it releases.
 */
package com.pspdfkit.internal;

import android.content.Context;

import com.pspdfkit.internal.bitmaps.BitmapPool;
import com.pspdfkit.internal.bitmaps.PageBitmapCache;
import com.pspdfkit.internal.jni.NativePageCache;
import com.pspdfkit.internal.utilities.threading.AndroidThreading;
import com.pspdfkit.internal.utilities.threading.Threading;

import io.nutrient.domain.ConnectivityObserver;
import io.nutrient.internal.data.core.ConnectivityObserverImpl;

import java.util.Objects;

public final class SharedModules {
    public static final SharedModules INSTANCE = new SharedModules();
    public static final int $stable = 0;
    private static ConnectivityObserver connectivityObserver;
    private static Threading threading;
    private static PageBitmapCache pageBitmapCache;
    private static BitmapPool bitmapPool;

    private SharedModules() {
    }

    public final BitmapPool getBitmapPool() {
        synchronized (this) {
            BitmapPool current = bitmapPool;
            if (current != null) {
                return current;
            }
            // Uses the constructor's default arguments for both parameters.
            BitmapPool created = new BitmapPool();
            bitmapPool = created;
            return created;
        }
    }

    public final PageBitmapCache getBitmapCache() {
        synchronized (this) {
            PageBitmapCache current = pageBitmapCache;
            if (current != null) {
                return current;
            }
            // Native page cache of 20 MiB.
            PageBitmapCache created = new PageBitmapCache(Objects.requireNonNull(NativePageCache.create(20971520)));
            pageBitmapCache = created;
            return created;
        }
    }

    /**
     * Unlike getBitmapCache, this returns null when no cache exists and never creates one, so it
     * cannot trigger a native allocation.
     */
    public final PageBitmapCache peekBitmapCache() {
        PageBitmapCache current;
        synchronized (this) {
            current = pageBitmapCache;
        }
        return current;
    }

    /**
     * Accepts null, which makes the next getBitmapCache allocate a new native cache; unlike
     * clearBitmapCache, the replaced cache is not cleared here.
     */
    public final void setBitmapCache(PageBitmapCache bitmapCache) {
        synchronized (this) {
            pageBitmapCache = bitmapCache;
        }
    }

    public final void clearBitmapCache() {
        synchronized (this) {
            PageBitmapCache current = pageBitmapCache;
            if (current != null) {
                current.clear();
            }
            pageBitmapCache = null;
        }
    }

    /**
     * The pool is cleared before the reference is dropped, and the next getBitmapPool builds a
     * fresh default pool.
     */
    public final void clearBitmapPool() {
        synchronized (this) {
            BitmapPool current = bitmapPool;
            if (current != null) {
                current.clear();
            }
            bitmapPool = null;
        }
    }

    public static final Threading getThreading() {
        synchronized (SharedModules.class) {
            Threading current = threading;
            if (current != null) {
                return current;
            }
            // This default is used when nothing has been set, or again after setThreading(null).
            AndroidThreading androidThreading = new AndroidThreading();
            threading = androidThreading;
            return androidThreading;
        }
    }

    public static final void setThreading(Threading threading) {
        synchronized (SharedModules.class) {
            SharedModules.threading = threading;
        }
    }

    /**
     * Builds a new observer on every call, replacing any previous one without clearing it; the
     * returned instance is what getConnectivityObserver yields afterwards.
     */
    public static final ConnectivityObserver initialiseConnectivityObserver(Context context) {
        ConnectivityObserverImpl connectivityObserverImpl;
        synchronized (SharedModules.class) {
            connectivityObserverImpl = new ConnectivityObserverImpl(context);
            connectivityObserver = connectivityObserverImpl;
        }
        return connectivityObserverImpl;
    }

    public static final void clearConnectivityObserver() {
        synchronized (SharedModules.class) {
            connectivityObserver = null;
        }
    }

    /**
     * Has no lazy default: it returns null until initialiseConnectivityObserver runs, and again
     * after clearConnectivityObserver.
     */
    public static final ConnectivityObserver getConnectivityObserver() {
        ConnectivityObserver current;
        synchronized (SharedModules.class) {
            current = connectivityObserver;
        }
        return current;
    }
}

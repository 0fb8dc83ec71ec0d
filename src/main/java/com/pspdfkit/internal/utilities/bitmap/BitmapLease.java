/*
 * Wraps a bitmap with a release callback so that closing the lease, for example through
 * try-with-resources, hands the bitmap back once.
 */
package com.pspdfkit.internal.utilities.bitmap;

import android.graphics.Bitmap;

import java.io.Closeable;

import kotlin.jvm.functions.Function0;

public final class BitmapLease implements Closeable {
    public static final int $stable = 8;
    private final Bitmap bitmap;
    private boolean closed;
    private final Function0 onRelease;

    public BitmapLease(Bitmap bitmap, Function0 onRelease) {
        this.bitmap = bitmap;
        this.onRelease = onRelease;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    @Override
    public void close() {
        // The closed flag turns every close after the first into a no-op, so the callback never
        // runs twice.
        if (!this.closed) {
            this.closed = true;
            this.onRelease.invoke();
        }
    }
}

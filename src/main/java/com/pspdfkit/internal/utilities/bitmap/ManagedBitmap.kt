package com.pspdfkit.internal.utilities.bitmap

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper

/**
 * A bitmap shared by reference count. It is created owned once; each [incrementRefCount] or successful
 * [tryAcquire] adds an owner, and each recycleIfOwned call drops one. The bitmap is recycled when the
 * last owner drops it: [recycleIfOwned] posts the recycling to the main thread, so a frame that is
 * drawing the bitmap finishes first, while [recycleIfOwnedImmediately] recycles at once.
 */
class ManagedBitmap(val bitmap: Bitmap) {

    private var refCount = 1

    @Synchronized
    fun incrementRefCount() {
        refCount++
    }

    /** Adds an owner and returns the bitmap, or null once it has no owner left or was recycled. */
    @Synchronized
    fun tryAcquire(): Bitmap? {
        if (refCount <= 0 || bitmap.isRecycled) return null
        refCount++
        return bitmap
    }

    fun recycleIfOwned() {
        if (release()) {
            mainHandler.post { bitmap.recycle() }
        }
    }

    fun recycleIfOwnedImmediately() {
        if (release()) {
            bitmap.recycle()
        }
    }

    /** Drops one owner; true when that was the last one. */
    @Synchronized
    private fun release(): Boolean {
        if (refCount <= 0) return false
        refCount--
        return refCount == 0
    }

    private companion object {
        val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}

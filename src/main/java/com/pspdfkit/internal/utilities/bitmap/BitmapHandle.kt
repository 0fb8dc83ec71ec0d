package com.pspdfkit.internal.utilities.bitmap

import android.graphics.Bitmap
import java.io.Closeable
import java.util.concurrent.atomic.AtomicLong

/**
 * A bitmap held until it is closed; [onRelease] runs once, on the first close. A handle [shared]
 * from a [ManagedBitmap] owns one reference of it: it leases the bitmap to those who draw it
 * ([acquireLeaseOrNull]) and drops its reference on [release].
 */
class BitmapHandle(val bitmap: Bitmap, private val onRelease: () -> Unit = {}) : Closeable {
    private var closed = false

    /** The managed bitmap that a shared handle holds a reference of, or null. */
    var managedBitmap: ManagedBitmap? = null
        private set

    /** Tells this handle's bitmap from those of other handles (a key to keep a lease by). */
    val id: Long = nextId.getAndIncrement()

    override fun close() {
        if (!closed) {
            closed = true
            onRelease()
        }
    }

    /** Drops this handle's reference of its bitmap. */
    fun release() = close()

    /** A lease of the bitmap, or null once it has been recycled. */
    fun acquireLeaseOrNull(): BitmapLease? {
        val managed = managedBitmap ?: return if (closed || bitmap.isRecycled) null else BitmapLease(bitmap) {}
        val acquired = managed.tryAcquire() ?: return null
        return BitmapLease(acquired) { managed.recycleIfOwned() }
    }

    companion object {
        private val nextId = AtomicLong(1)

        /** A handle that holds a reference of [managedBitmap] until it is released. */
        @JvmStatic
        fun shared(managedBitmap: ManagedBitmap): BitmapHandle {
            managedBitmap.incrementRefCount()
            return BitmapHandle(managedBitmap.bitmap) { managedBitmap.recycleIfOwned() }.also { it.managedBitmap = managedBitmap }
        }
    }
}

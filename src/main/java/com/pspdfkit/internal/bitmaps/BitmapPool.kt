package com.pspdfkit.internal.bitmaps

import android.graphics.Bitmap

/**
 * Bitmaps kept for reuse by later renders, up to [maxSizeBytes] in all: [getBitmap] hands out a
 * kept bitmap of the asked size, or a new one; [putBitmap] keeps a bitmap that is no longer shown.
 */
class BitmapPool @JvmOverloads constructor(
    private val maxSizeBytes: Long = DEFAULT_MAX_SIZE_BYTES,
) {
    private val bitmaps = ArrayDeque<Bitmap>()
    private var sizeBytes = 0L

    @Synchronized
    fun getBitmap(width: Int, height: Int): Bitmap {
        val iterator = bitmaps.iterator()
        while (iterator.hasNext()) {
            val bitmap = iterator.next()
            if (bitmap.width == width && bitmap.height == height && !bitmap.isRecycled) {
                iterator.remove()
                sizeBytes -= bitmap.allocationByteCount
                bitmap.eraseColor(0)
                return bitmap
            }
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    }

    /** Keeps [bitmap] for reuse; the oldest kept bitmaps are recycled once the pool is full. */
    @Synchronized
    fun putBitmap(bitmap: Bitmap) {
        if (bitmap.isRecycled || !bitmap.isMutable || bitmaps.contains(bitmap)) return
        bitmaps.addLast(bitmap)
        sizeBytes += bitmap.allocationByteCount
        while (sizeBytes > maxSizeBytes && bitmaps.isNotEmpty()) {
            val oldest = bitmaps.removeFirst()
            sizeBytes -= oldest.allocationByteCount
            oldest.recycle()
        }
    }

    /** Recycles every kept bitmap. */
    @Synchronized
    fun clear() {
        bitmaps.forEach { it.recycle() }
        bitmaps.clear()
        sizeBytes = 0
    }

    companion object {
        const val DEFAULT_MAX_SIZE_BYTES = 32L * 1024 * 1024
    }
}

package com.pspdfkit.internal.bitmaps

import androidx.collection.LruCache
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import java.util.Locale

/**
 * Memory cache of full page renderings. There is one rendering for one page in the cache. Putting a new rendering
 * for a page replaces the previous one, which is then recycled.
 */
internal class FullPageRenderCache(
    /** The size of the cache in bytes. */
    maxSize: Int = 100 * 1024 * 1024 /* 100 mb */
) {
    /**
     * When true, evicted bitmaps are recycled immediately via [ManagedBitmap.recycleIfOwnedImmediately]
     * instead of deferred recycling. Set during [trimToHalfBudget] to free memory eagerly under
     * memory pressure.
     */
    @Volatile
    private var recycleEvictedImmediately = false

    /**
     * Sized in bytes rather than entries: sizeOf reports each bitmap's byte count, so the default
     * budget is 104,857,600 bytes.
     */
    private val bitmapCache =
        object : LruCache<String, CacheEntry>(maxSize) {
            override fun sizeOf(
                key: String,
                entry: CacheEntry,
            ): Int = entry.byteCount

            // LruCache calls this for evictions, remove, evictAll and replacement by put, so every
            // bitmap that leaves the cache is recycled.
            override fun entryRemoved(
                evicted: Boolean,
                key: String,
                oldValue: CacheEntry,
                newValue: CacheEntry?,
            ) {
                // Read on each removal; only removals made during trimToHalfBudget see true.
                if (recycleEvictedImmediately) {
                    oldValue.managedBitmap.recycleIfOwnedImmediately()
                } else {
                    oldValue.managedBitmap.recycleIfOwned()
                }
            }
        }

    /**
     * The same document and page always give the same key, which keeps one rendering per page.
     */
    private fun getCacheKey(documentUid: String, pageIndex: Int): String =
        String.format(
            Locale.getDefault(),
            "d[%s]p[%d]",
            documentUid,
            pageIndex,
        )

    /**
     * Returns a leased bitmap if there is available, compatible rendered data, null otherwise. If the cached bitmap
     * is already recycled or incompatible with [config], it is released and null is returned.
     */
    fun acquireBitmap(config: InternalPageRenderConfig): BitmapLease? {
        val id = getCacheKey(config.renderingHelper.uid, config.pageIndex)
        val entry = bitmapCache[id]
        val managedBitmap = entry?.managedBitmap ?: return null

        val bitmap = managedBitmap.tryAcquire()
        if (bitmap == null) {
            return null
        }

        if (bitmap.isRecycled) {
            managedBitmap.recycleIfOwned()
            return null
        }

        if (!entry.isCompatible(config)) {
            managedBitmap.recycleIfOwned()
            return null
        }

        // Releasing the lease calls recycleIfOwned, the same call used on the failure paths above.
        return BitmapLease(bitmap, entry.managedBitmap::recycleIfOwned)
    }

    fun clear() {
        bitmapCache.evictAll()
    }

    fun invalidateForPage(documentUid: String, pageIndex: Int) {
        bitmapCache.remove(getCacheKey(documentUid, pageIndex))
    }

    fun putBitmap(config: InternalPageRenderConfig, managedBitmap: ManagedBitmap) {
        val id = getCacheKey(config.renderingHelper.uid, config.pageIndex)
        val bitmapCacheEntry = CacheEntry(managedBitmap, config)
        bitmapCache.put(id, bitmapCacheEntry)
    }

    /**
     * Trims the full-page cache to half its maximum size, recycling the evicted bitmaps
     * immediately rather than with deferred recycling.
     */
    fun trimToHalfBudget() {
        // Reset in finally so a failing trim cannot leave later evictions recycling immediately.
        recycleEvictedImmediately = true
        try {
            // With the default budget this trims to 52,428,800 bytes, least recently used pages
            // first.
            bitmapCache.trimToSize(bitmapCache.maxSize() / 2)
        } finally {
            recycleEvictedImmediately = false
        }
    }
}

package com.pspdfkit.internal.bitmaps

import android.graphics.Bitmap
import com.pspdfkit.internal.jni.NativePageCache
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import java.util.Locale

/** Manages the native caching of the page bitmaps. */
internal class PageBitmapCache(
    val nativeCacheInstance: NativePageCache,
) {
    companion object {
        const val DEFAULT_MEMORY_CACHE_SIZE_BYTES = 20 * 1024 * 1024 // 20 mb
    }

    /**
     * Keeps its own 100 MB default budget; setMaxMemoryCache does not change it.
     */
    private val fullPageBitmapCache = FullPageRenderCache()
    private val diskCache = PageDiskCache()

    /** Clears all cached renderings. */
    fun clear() {
        // Clears all three levels: native memory, full-page bitmaps and disk.
        nativeCacheInstance.clear()
        fullPageBitmapCache.clear()
        diskCache.clear()
    }

    /** Returns disk cache. */
    fun getDiskCache() = diskCache

    /** Returns [FullPageRenderCache]. */
    fun getFullPageBitmapCache() = fullPageBitmapCache

    /**
     * Returns the unique string used to reference the bitmap per page in the cache.
     *
     * @param documentIdentifier A unique identifier of the [InternalDocument] for which the caching is done.
     * @param pageIndex The 0-based page index for which the caching is done.
     */
    fun getPageCacheKey(
        documentIdentifier: String,
        pageIndex: Int,
    ) = String.format(Locale.getDefault(), "d[%s]p[%d]_", documentIdentifier, pageIndex)

    /**
     * Renders the cached bitmap from native memory cache.
     *
     * @param bitmap The [Bitmap] to render into.
     * @param documentIdentifier A unique identifier of the [InternalDocument] for which the caching is done.
     * @param pageIndex The 0-based page index for which the caching is done.
     * @param pageRenderingConfig The configuration describing from which certain things can be cached. See [NativePageRenderingConfig].
     *
     * @return If the [bitmap] was filled with the cached rendering.
     */
    fun getPageRenderingFromCache(
        bitmap: Bitmap,
        documentIdentifier: String,
        pageIndex: Int,
        pageRenderingConfig: NativePageRenderingConfig,
    ): Boolean {
        // This key ends with "_", unlike the full-page cache key, and must match the key passed to
        // remove in invalidateForPages.
        val prefix = getPageCacheKey(documentIdentifier, pageIndex)
        return this.nativeCacheInstance.get(bitmap, prefix, pageRenderingConfig)
    }

    /**
     * Invalidate cached bitmap data for all pages in the document.
     *
     * @param documentIdentifier A unique identifier of the [InternalDocument] for which the caching is done.
     * @param pageCount The page count of the document (0-based index pages).
     * @param removeFromDisk Whether the cache should also be removed from the disk cache.
     */
    @JvmOverloads
    fun invalidateForDocument(
        documentIdentifier: String,
        pageCount: Int,
        removeFromDisk: Boolean = true,
    ) {
        // Covers pages 0 until pageCount: a count of 3 invalidates pages 0, 1 and 2, and a count
        // of 0 invalidates nothing.
        val indexesToRemove = (0 until pageCount).toList()
        invalidateForPages(documentIdentifier, indexesToRemove, removeFromDisk)
    }

    /**
     * Invalidate cached bitmap data for one page.
     *
     * @param documentIdentifier A unique identifier of the [InternalDocument] for which the caching is done.
     * @param pageIndex The 0-based page index for which the caching is done.
     * @param removeFromDisk Whether the cache should also be removed from the disk cache.
     */
    @JvmOverloads
    fun invalidateForPage(
        documentIdentifier: String,
        pageIndex: Int,
        removeFromDisk: Boolean = true,
    ) {
        invalidateForPages(documentIdentifier, listOf(pageIndex), removeFromDisk)
    }

    /**
     * Invalidate native cached bitmap data for a set of pages of the same document.
     *
     * @param documentIdentifier A unique identifier of the [InternalDocument] for which the caching is done.
     * @param pageIndexes The indexes that need to be invalidated.
     * @param removeFromDisk Whether the cache should also be removed from the disk cache.
     */
    @JvmOverloads
    fun invalidateForPages(
        documentIdentifier: String,
        pageIndexes: Collection<Int>,
        removeFromDisk: Boolean = true,
    ) {
        // Each page is always dropped from the native cache and the full-page cache; only the disk
        // step depends on removeFromDisk. Duplicate indexes just repeat the removals.
        for (pageIndex: Int in pageIndexes) {
            nativeCacheInstance.remove(getPageCacheKey(documentIdentifier, pageIndex))
            fullPageBitmapCache.invalidateForPage(documentIdentifier, pageIndex)
            if (removeFromDisk) diskCache.invalidateForPage(documentIdentifier, pageIndex)
        }
    }

    /** Sets the maximum size of the native memory cache. */
    @Synchronized
    fun setMaxMemoryCache(sizeInBytes: Int) {
        // Only the native cache is resized; the full-page and disk caches keep their own limits.
        this.nativeCacheInstance.setSize(sizeInBytes)
    }

    /**
     * Trims the full-page render cache to half its budget, recycling evicted bitmaps
     * immediately.
     */
    fun trimFullPageCacheUnderPressure() {
        // Affects only the full-page cache; the native and disk caches are left as they are.
        fullPageBitmapCache.trimToHalfBudget()
    }
}

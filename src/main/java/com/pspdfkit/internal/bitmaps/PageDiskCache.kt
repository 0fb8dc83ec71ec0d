package com.pspdfkit.internal.bitmaps

import android.graphics.Bitmap
import com.pspdfkit.internal.bitmaps.FullPageRenderCacheKt.cacheKeyProperties
import com.pspdfkit.internal.bitmaps.FullPageRenderCacheKt.calculateCacheHash
import com.pspdfkit.internal.bitmaps.PageDiskCacheKt.decodeBitmap
import com.pspdfkit.internal.bitmaps.PageDiskCacheKt.encodeWebp
import com.pspdfkit.internal.bitmaps.PageDiskCacheKt.mb
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.ApplicationContextProvider
import com.pspdfkit.utils.PdfLog
import java.io.File
import java.io.OutputStream
import java.security.MessageDigest
import java.util.Objects

private const val TAG = "Nutri.PageDiskCache"

/**
 * Persistent on-disk cache for rendered PDF pages.
 *
 * Each render is stored as a file named after the document's uid token, the page index and a hash of its
 * [InternalPageRenderConfig] (bitmap size, [calculateCacheHash] and the document data hash). The cache is bounded
 * both by a fixed byte budget and by the free space on the backing filesystem; the least-recently-used entries
 * are evicted once the budget is exceeded.
 *
 * Disk reads and writes are synchronous and blocking, so callers should invoke [get] and [put] from a
 * background thread. Most filesystem failures are caught and logged.
 *
 * @param cacheDirectory directory used to store cached pages. Defaults to a "nutrient/page-disk-cache"
 *        subdirectory of the application cache directory.
 * @param maxBytesBudget upper bound on the total cached bytes, further clamped to a fixed fraction of
 *        the filesystem's free space. Defaults to [DEFAULT_MAX_BYTES].
 */
internal class PageDiskCache(
    cacheDirectory: File? = null,
    private val maxBytesBudget: Long = DEFAULT_MAX_BYTES,
    private val encode: (Bitmap, OutputStream) -> Boolean = ::encodeWebp,
    private val decode: (File) -> Bitmap? = ::decodeBitmap,
) {

    /**
     * Directory used to store cached pages. Resolution and creation of the backing filesystem directory is deferred
     * until first use.
     * If the directory cannot be resolved or created, the cache remains disabled
     * and all operations become no-ops.
     */
    private val cacheDir: File? by lazy {
        try {
            val dir = cacheDirectory
                ?: File(ApplicationContextProvider.getApplicationContext().cacheDir, "$NUTRIENT_DIR/page-disk-cache")
            dir.mkdirs()
            dir
        } catch (_: Throwable) {
            null
        }
    }

    /** Maximum allowed size of the cache in bytes. */
    private val maxBytes: Long by lazy {
        val dir = cacheDir
        if (dir == null) {
            0L
        } else {
            val freeBytes = try {
                dir.freeSpace
            } catch (_: Throwable) {
                // If free space cannot be read, only maxBytesBudget limits the cache.
                Long.MAX_VALUE
            }
            // Free space is read once, on first use, and not refreshed. For example, 1 GiB free
            // gives about 102 MiB, which is below the 250 MiB default. If maxBytes is 0,
            // trimToBudget deletes even the entry just written.
            minOf(maxBytesBudget, (freeBytes * MAX_FRACTION_OF_FREE_DISK).toLong().coerceAtLeast(0L))
        }
    }

    private val lock = Any()

    /** In-memory index mirroring the files on disk: file name to file size, kept in LRU (access) order. */
    private val index = object : LinkedHashMap<String, Long>(16, 0.75f, true) {}
    private var totalBytes = 0L

    // Read and written only under [lock].
    private var initialized = false

    /** Returns the cached bitmap for [pageRenderConfig], or null when it is not cached or disk caching is disallowed. */
    operator fun get(pageRenderConfig: InternalPageRenderConfig): Bitmap? {
        if (!pageRenderConfig.diskCacheAllowed) {
            return null
        }
        val dir = cacheDir ?: return null
        val fileName = fileName(pageRenderConfig)
        val size = "${pageRenderConfig.bitmapSize.width}x${pageRenderConfig.bitmapSize.height}"
        synchronized(lock) {
            ensureInitialized(dir)
            // This lookup also refreshes the entry's LRU position, not only its presence.
            if (index[fileName] == null) {
                PdfLog.d(TAG, "MISS page=${pageRenderConfig.pageIndex} $size key=$fileName props=[${cacheKeyProperties(pageRenderConfig)}]")
                return null
            }
        }
        // Decode outside the lock.
        val bitmap = try {
            // Decoding runs outside the lock, so the file may be evicted or invalidated meanwhile.
            // That case surfaces as a null or thrown decode, and remove() then has no index entry
            // to adjust.
            decode(File(dir, fileName))
        } catch (_: Throwable) {
            // Any decoding failure, including OOM, is treated as an unreadable entry and the entry is dropped.
            null
        }
        if (bitmap == null) {
            // Both the file and the index entry are dropped, so a later put can store a fresh
            // copy.
            remove(fileName)
            PdfLog.d(TAG, "MISS (unreadable) page=${pageRenderConfig.pageIndex} $size key=$fileName")
            return null
        }
        PdfLog.d(TAG, "HIT page=${pageRenderConfig.pageIndex} $size key=$fileName props=[${cacheKeyProperties(pageRenderConfig)}]")
        return bitmap
    }

    /**
     * Stores [bitmap] for [pageRenderConfig], evicting older entries if the cache grows beyond its budget. Skipped
     * when the configuration is not cacheable (drawables, disallowed cache, page not cached) or on write failures.
     */
    fun put(pageRenderConfig: InternalPageRenderConfig, bitmap: Bitmap) {
        val size = "${pageRenderConfig.bitmapSize.width}x${pageRenderConfig.bitmapSize.height}"
        if (!pageRenderConfig.cachePage || !pageRenderConfig.diskCacheAllowed) {
            PdfLog.d(
                TAG,
                "SKIP page=${pageRenderConfig.pageIndex} $size reason=${if (!pageRenderConfig.cachePage) "cachePage=false" else "diskCacheAllowed=false"}",
            )
            return
        }
        if (pageRenderConfig.pdfDrawables.isNotEmpty()) {
            PdfLog.d(
                TAG,
                "SKIP page=${pageRenderConfig.pageIndex} $size reason=drawables(${pageRenderConfig.pdfDrawables.size})",
            )
            return
        }
        if (bitmap.isRecycled || bitmap.width <= 0 || bitmap.height <= 0) {
            PdfLog.d(TAG, "SKIP page=${pageRenderConfig.pageIndex} $size reason=invalidBitmap")
            return
        }
        val dir = cacheDir ?: return
        val fileName = fileName(pageRenderConfig)
        val targetFile = File(dir, fileName)
        // Encode into a temporary file first so a failed/partial write never leaves a corrupt
        // entry visible under the final name.
        val tempFile = try {
            File.createTempFile(fileName, ".tmp", dir)
        } catch (e: Exception) {
            PdfLog.w(TAG, "Failed to write page ${pageRenderConfig.pageIndex} to disk cache", e)
            return
        }
        val fileSize = try {
            val written = tempFile.outputStream().use { output -> encode(bitmap, output) }
            if (!written) {
                tempFile.delete()
                return
            }
            // The entry only appears under its final name after a complete encode. On failure the
            // temp file is removed and the index stays unchanged.
            if (!tempFile.renameTo(targetFile)) {
                tempFile.delete()
                return
            }
            // The size is taken from the renamed file, so totalBytes reflects the bytes actually
            // on disk.
            targetFile.length()
        } catch (e: Exception) {
            tempFile.delete()
            PdfLog.w(TAG, "Failed to write page ${pageRenderConfig.pageIndex} to disk cache", e)
            return
        }
        recordWrite(dir, fileName, fileSize)
        PdfLog.d(
            TAG,
            "WRITE page=${pageRenderConfig.pageIndex} $size key=$fileName size=${mb(fileSize)} " +
                "total=${mb(totalBytes)}/${mb(maxBytes)} props=[${cacheKeyProperties(pageRenderConfig)}]",
        )
    }

    /**
     * Builds the file name for [pageRenderConfig] from the document's uid token, the page index and an
     * [Objects.hash] of the bitmap size, the cache hash and the document data hash.
     */
    private fun fileName(pageRenderConfig: InternalPageRenderConfig): String {
        val hash = Objects.hash(
            pageRenderConfig.bitmapSize.width,
            pageRenderConfig.bitmapSize.height,
            calculateCacheHash(pageRenderConfig),
            pageRenderConfig.renderingHelper.dataHash,
        )
        // A negative hash is printed as its unsigned 32-bit form, e.g. -1 becomes "ffffffff". A
        // name looks like "<16 hex>_3_1a2b3c4d.webp".
        return "${pageRenderConfig.renderingHelper.uid.uidToken()}_${pageRenderConfig.pageIndex}_${Integer.toHexString(hash)}.webp"
    }

    /** Records a freshly written entry in the in-memory index and enforces the byte budget. */
    private fun recordWrite(dir: File, fileName: String, fileSize: Long) {
        synchronized(lock) {
            try {
                ensureInitialized(dir)
                // LinkedHashMap.put returns the previous size for this name. Subtracting it keeps
                // totalBytes from counting an overwritten entry twice.
                totalBytes -= index.put(fileName, fileSize) ?: 0L
                totalBytes += fileSize
                trimToBudget(dir)
            } catch (e: Exception) {
                PdfLog.w(TAG, "Failed to record $fileName in the disk cache index", e)
            }
        }
    }

    /** Deletes the entry with [fileName] from disk and the in-memory index. */
    private fun remove(fileName: String) {
        val dir = cacheDir ?: return
        synchronized(lock) {
            File(dir, fileName).delete()
            totalBytes -= index.remove(fileName) ?: 0L
        }
    }

    /** Removes all entries whose file name starts with [namePart] from disk and the in-memory index. */
    private fun removeMatching(namePart: String) {
        val dir = cacheDir ?: return
        synchronized(lock) {
            ensureInitialized(dir)
            val matching = index.keys.filter { it.startsWith(namePart) }
            matching.forEach { fileName ->
                File(dir, fileName).delete()
                totalBytes -= index.remove(fileName) ?: 0L
            }
            PdfLog.d(TAG, "INVALIDATE prefix=$namePart removed=${matching.size} entries, total now ${mb(totalBytes)}")
        }
    }

    /** Evicts least-recently-used entries until the cache is no larger than [maxBytes]. */
    private fun trimToBudget(dir: File) {
        val iterator = index.iterator() // Iteration order is LRU order (least recently used first).
        var evicted = 0
        // The loop also stops once the index is empty, even if totalBytes is still above maxBytes.
        while (totalBytes > maxBytes && iterator.hasNext()) {
            val (fileName, fileSize) = iterator.next()
            File(dir, fileName).delete()
            totalBytes -= fileSize
            // Removing through the iterator keeps the access-ordered map consistent during
            // iteration.
            iterator.remove()
            evicted++
        }
        if (evicted > 0) {
            PdfLog.d(TAG, "EVICT $evicted LRU entries over budget, total now ${mb(totalBytes)}/${mb(maxBytes)}")
        }
    }

    /**
     * Lazily performs the initial scan of [dir] on the first access. Called under [lock]. Walks
     * every file that exists on disk (skipping temporary files) and populates the in-memory [index] in
     * last-modified order — oldest first — so the eviction order reflects how recently each file was written.
     */
    private fun ensureInitialized(dir: File) {
        if (initialized) return
        // This is set before scanning, so a scan that throws is not repeated on every later call.
        initialized = true
        val restoredFiles = (dir.listFiles() ?: emptyArray())
            .filter { it.isFile && !it.name.endsWith(".tmp") }
            .sortedBy { it.lastModified() }
        for (file in restoredFiles) {
            val size = file.length()
            index[file.name] = size
            totalBytes += size
        }
        PdfLog.d(TAG, "INIT restored ${index.size} entries (${mb(totalBytes)}) from ${dir.name}")
        // Evict restored entries that exceed the current budget right away.
        trimToBudget(dir)
    }

    /** Deletes every cached page and resets the in-memory index. */
    public fun clear() {
        val dir = cacheDir ?: return
        synchronized(lock) {
            // This deletes every file in the directory, including .tmp files of writes still in
            // progress.
            dir.listFiles()?.forEach { it.delete() }
            index.clear()
            totalBytes = 0
            // Marking the cache initialized prevents a later call from rescanning the directory
            // that was just emptied.
            initialized = true
        }
        PdfLog.d(TAG, "CLEAR removed all disk-cached pages")
    }

    /** Removes all cached pages belonging to the document identified by [documentUid]. */
    public fun invalidateForDocument(documentUid: String) {
        removeMatching("${documentUid.uidToken()}_")
    }

    /** Removes the cached page [pageIndex] belonging to the document identified by [documentUid]. */
    public fun invalidateForPage(documentUid: String, pageIndex: Int) {
        // The trailing underscore stops page 3 from also matching page 30 or 31 of the same
        // document.
        removeMatching("${documentUid.uidToken()}_${pageIndex}_")
    }

    public companion object {
        /** Hard upper bound on the disk cache size, independent of the available free space. */
        public const val DEFAULT_MAX_BYTES: Long = 250L * 1024 * 1024

        /** The disk cache never occupies more than this fraction of the free space. */
        private const val MAX_FRACTION_OF_FREE_DISK = 0.10

        private const val NUTRIENT_DIR = "nutrient"

        /** Short, filesystem-safe, deterministic token derived from a document uid. */
        private fun String.uidToken(): String {
            // The first 8 bytes of the SHA-1 digest become 16 lowercase hex characters. The token
            // is therefore fixed-length and never contains '_', which keeps the prefix matching in
            // removeMatching unambiguous.
            val digest = MessageDigest.getInstance("SHA-1").digest(toByteArray(Charsets.UTF_8))
            return digest.take(8).joinToString("") { "%02x".format(it) }
        }
    }
}

package com.pspdfkit.internal.bitmaps

import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.Size
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The page caches' rules: one rendering per page, eviction of the least recently used within the budget. */
@RunWith(RobolectricTestRunner::class)
class PageCachesTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val document = object : PageRenderingHelper {
        override val uid = "document-1"
        override val dataHash = 7

        override fun renderPage(
            pageIndex: Int, bitmap: Bitmap, fullPageWidth: Int, fullPageHeight: Int, x: Int, y: Int,
            config: NativePageRenderingConfig,
        ) = NativeRenderResult(true, null)
    }

    private fun config(pageIndex: Int, invertColors: Boolean = false, drawables: List<ColorDrawable> = emptyList()) =
        InternalPageRenderConfig(document, pageIndex, Size(10, 10), invertColors = invertColors, pdfDrawables = drawables)

    private fun newBitmap() = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)

    /** Renders a page into the memory cache the way the page views do: the renderer lets go of its own reference. */
    private fun render(cache: FullPageRenderCache, config: InternalPageRenderConfig): Bitmap {
        val bitmap = newBitmap()
        val managed = ManagedBitmap(bitmap)
        cache.putBitmap(config, managed)
        managed.recycleIfOwned()
        return bitmap
    }

    @Test
    fun memoryCacheEvictsTheLeastRecentlyUsedPageAndRecyclesIt() {
        val cache = FullPageRenderCache(2 * newBitmap().allocationByteCount)
        val page0 = render(cache, config(0))
        val page1 = render(cache, config(1))
        // Using page 0 makes page 1 the least recently used.
        cache.acquireBitmap(config(0))!!.close()
        render(cache, config(2))
        shadowOf(Looper.getMainLooper()).idle()

        assertNull(cache.acquireBitmap(config(1)))
        assertTrue(page1.isRecycled)
        assertFalse(page0.isRecycled)
        assertSame(page0, cache.acquireBitmap(config(0))!!.bitmap)
    }

    @Test
    fun memoryCacheKeepsOneRenderingPerPageAndRejectsOtherRenderOptions() {
        val cache = FullPageRenderCache(1024 * 1024)
        val first = render(cache, config(3))
        val second = render(cache, config(3))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(first.isRecycled)
        assertSame(second, cache.acquireBitmap(config(3))!!.bitmap)

        // The inverted rendering of the same page is a different rendering: no hit.
        assertNull(cache.acquireBitmap(config(3, invertColors = true)))
    }

    @Test
    fun trimmingUnderMemoryPressureRecyclesAtOnce() {
        val cache = FullPageRenderCache(2 * newBitmap().allocationByteCount)
        val page0 = render(cache, config(0))
        val page1 = render(cache, config(1))
        cache.trimToHalfBudget()
        // No main-looper turn: the evicted page is already recycled.
        assertTrue(page0.isRecycled)
        assertFalse(page1.isRecycled)
    }

    private fun diskCache(dir: File, budget: Long) = PageDiskCache(
        dir,
        budget,
        { _, out -> out.write(ByteArray(100)); true },
        { _ -> newBitmap() },
    )

    @Test
    fun diskCacheEvictsLeastRecentlyUsedPagesOverItsBudget() {
        val dir = folder.newFolder()
        val cache = diskCache(dir, 250)
        cache.put(config(0), newBitmap())
        cache.put(config(1), newBitmap())
        // Reading page 0 makes page 1 the least recently used.
        assertNotNull(cache[config(0)])
        cache.put(config(2), newBitmap())

        assertNull(cache[config(1)])
        assertNotNull(cache[config(0)])
        assertNotNull(cache[config(2)])
        assertEquals(2, dir.listFiles()!!.size)
        // Other render options are another entry.
        assertNull(cache[config(0, invertColors = true)])
    }

    @Test
    fun diskCacheSkipsPagesWithDrawablesAndInvalidatesOnePageOnly() {
        val dir = folder.newFolder()
        val cache = diskCache(dir, 10_000)
        cache.put(config(4, drawables = listOf(ColorDrawable())), newBitmap())
        assertEquals(0, dir.listFiles()!!.size)

        cache.put(config(3), newBitmap())
        cache.put(config(30), newBitmap())
        cache.invalidateForPage("document-1", 3)
        assertNull(cache[config(3)])
        assertNotNull(cache[config(30)])
    }

    @Test
    fun diskCacheSkipsTheWriteWhenItsFolderIsGone() {
        val dir = folder.newFolder()
        val cache = diskCache(dir, 10_000)
        cache.put(config(0), newBitmap())
        // The system clears the app's cache folder; the next rendered page is not cached, and no error reaches the renderer.
        dir.deleteRecursively()
        cache.put(config(1), newBitmap())
        assertNull(cache[config(1)])
    }
}

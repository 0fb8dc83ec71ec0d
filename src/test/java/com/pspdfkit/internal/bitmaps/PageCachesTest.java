package com.pspdfkit.internal.bitmaps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Size;

import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig;
import com.pspdfkit.internal.rendering.options.PageRenderingHelper;
import com.pspdfkit.internal.utilities.bitmap.BitmapLease;
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page caches' rules: one rendering per page, eviction of the least recently used within the budget. */
@RunWith(RobolectricTestRunner.class)
public class PageCachesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static final PageRenderingHelper DOCUMENT = new PageRenderingHelper() {
        @Override
        public String getUid() {
            return "document-1";
        }

        @Override
        public int getDataHash() {
            return 7;
        }
    };

    private static InternalPageRenderConfig config(int pageIndex, boolean invertColors) {
        return config(pageIndex, invertColors, Collections.emptyList());
    }

    private static InternalPageRenderConfig config(int pageIndex, boolean invertColors, List<ColorDrawable> drawables) {
        return new InternalPageRenderConfig(DOCUMENT, pageIndex, new Size(10, 10), invertColors, false, false, false,
            null, null, Collections.emptyList(), Collections.emptyList(), null, null, null, null, false,
            drawables, true, true);
    }

    /** Renders a page into the memory cache the way the page views do: the renderer lets go of its own reference. */
    private static Bitmap render(FullPageRenderCache cache, InternalPageRenderConfig config) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        ManagedBitmap managed = new ManagedBitmap(bitmap);
        cache.putBitmap(config, managed);
        managed.recycleIfOwned();
        return bitmap;
    }

    @Test
    public void memoryCacheEvictsTheLeastRecentlyUsedPageAndRecyclesIt() {
        Bitmap probe = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        FullPageRenderCache cache = new FullPageRenderCache(2 * probe.getAllocationByteCount());
        Bitmap page0 = render(cache, config(0, false));
        Bitmap page1 = render(cache, config(1, false));
        // Using page 0 makes page 1 the least recently used.
        BitmapLease lease = cache.acquireBitmap(config(0, false));
        assertNotNull(lease);
        lease.close();
        render(cache, config(2, false));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(cache.acquireBitmap(config(1, false)));
        assertTrue(page1.isRecycled());
        assertFalse(page0.isRecycled());
        BitmapLease kept = cache.acquireBitmap(config(0, false));
        assertSame(page0, kept.getBitmap());
    }

    @Test
    public void memoryCacheKeepsOneRenderingPerPageAndRejectsOtherRenderOptions() {
        FullPageRenderCache cache = new FullPageRenderCache(1024 * 1024);
        Bitmap first = render(cache, config(3, false));
        Bitmap second = render(cache, config(3, false));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isRecycled());
        assertSame(second, cache.acquireBitmap(config(3, false)).getBitmap());

        // The inverted rendering of the same page is a different rendering: no hit.
        assertNull(cache.acquireBitmap(config(3, true)));
    }

    @Test
    public void trimmingUnderMemoryPressureRecyclesAtOnce() {
        Bitmap probe = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        FullPageRenderCache cache = new FullPageRenderCache(2 * probe.getAllocationByteCount());
        Bitmap page0 = render(cache, config(0, false));
        Bitmap page1 = render(cache, config(1, false));
        cache.trimToHalfBudget();
        // No main-looper turn: the evicted page is already recycled.
        assertTrue(page0.isRecycled());
        assertFalse(page1.isRecycled());
    }

    private PageDiskCache diskCache(File dir, long budget, List<String> decoded) {
        return new PageDiskCache(dir, budget,
            (bitmap, out) -> {
                try {
                    out.write(new byte[100]);
                } catch (java.io.IOException e) {
                    throw new RuntimeException(e);
                }
                return true;
            },
            file -> {
                decoded.add(file.getName());
                return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
            });
    }

    @Test
    public void diskCacheEvictsLeastRecentlyUsedPagesOverItsBudget() throws Exception {
        File dir = folder.newFolder();
        List<String> decoded = new ArrayList<>();
        PageDiskCache cache = diskCache(dir, 250, decoded);
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.put(config(0, false), bitmap);
        cache.put(config(1, false), bitmap);
        // Reading page 0 makes page 1 the least recently used.
        assertNotNull(cache.get(config(0, false)));
        cache.put(config(2, false), bitmap);

        assertNull(cache.get(config(1, false)));
        assertNotNull(cache.get(config(0, false)));
        assertNotNull(cache.get(config(2, false)));
        assertEquals(2, dir.listFiles().length);
        // Other render options are another entry.
        assertNull(cache.get(config(0, true)));
    }

    @Test
    public void diskCacheSkipsPagesWithDrawablesAndInvalidatesOnePageOnly() throws Exception {
        File dir = folder.newFolder();
        PageDiskCache cache = diskCache(dir, 10_000, new ArrayList<>());
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        InternalPageRenderConfig withDrawable = config(4, false, Collections.singletonList(new ColorDrawable()));
        cache.put(withDrawable, bitmap);
        assertEquals(0, dir.listFiles().length);

        cache.put(config(3, false), bitmap);
        cache.put(config(30, false), bitmap);
        cache.invalidateForPage("document-1", 3);
        assertNull(cache.get(config(3, false)));
        assertNotNull(cache.get(config(30, false)));
    }
}

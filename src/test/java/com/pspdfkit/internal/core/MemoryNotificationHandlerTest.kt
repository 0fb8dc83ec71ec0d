/*
 * Checks that native heap readings are sorted into warning, critical and emergency levels against
 * thresholds set by the test, and that only the critical level drops a page of an open document
 * from the shared full-page bitmap cache. The test writes a one-page PDF with PdfBox, opens it,
 * stores a small bitmap under that page's render key, then feeds heap readings up and down. The
 * handler is static, so its thresholds and critical flag would outlive a test without the reset
 * after it.
 */
package com.pspdfkit.internal.core

import android.graphics.Bitmap
import android.net.Uri
import android.util.Size
import com.pspdfkit.Nutrient
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.utilities.bitmap.ManagedBitmap
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Memory pressure, by level: the open documents' pages leave the memory cache once it is critical. */
@RunWith(RobolectricTestRunner::class)
class MemoryNotificationHandlerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun reset() = MemoryNotificationHandler.resetForTesting()

    @Test
    fun criticalPressureClearsTheOpenDocumentsPagesFromTheMemoryCache() {
        val context = RuntimeEnvironment.getApplication()
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "pages.pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.save(file)
        }
        // The cast gives access to renderingHelper, which the cache key below needs.
        val document = PdfDocumentLoader.openDocument(context, Uri.fromFile(file)) as InternalPdfDocument
        val cache = SharedModules.INSTANCE.bitmapCache.getFullPageBitmapCache()
        // The key for page 0 at 10 by 10 pixels of this document; every later lookup reuses this
        // same key.
        val page = InternalPageRenderConfig(document.renderingHelper, 0, Size(10, 10))
        val rendered = ManagedBitmap(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
        cache.putBitmap(page, rendered)
        rendered.recycleIfOwned()

        // Thresholds of 1, 2 and 3 MB of native heap: warning, critical, emergency.
        MemoryNotificationHandler.setThresholdsForTest(1, 2, 3)
        // 1,500,000 bytes lies between the 1 MB warning and 2 MB critical thresholds, and false
        // means no system low memory signal.
        MemoryNotificationHandler.classifyAndHandleForTest(1_500_000L, false)
        cache.acquireBitmap(page).let { lease ->
            assertNotNull("a warning keeps the pages", lease)
            // The lease is closed so the test holds no page when the next reading comes in.
            lease!!.close()
        }
        assertFalse(MemoryNotificationHandler.isUnderCriticalPressure.value)

        // 2,500,000 bytes is past the 2 MB critical threshold but below the 3 MB emergency one,
        // and the page must leave the cache.
        MemoryNotificationHandler.classifyAndHandleForTest(2_500_000L, false)
        assertNull(cache.acquireBitmap(page))

        // 500,000 bytes is below the warning level, so the system's signal alone does not make
        // pressure critical, and the flag reads false.
        MemoryNotificationHandler.classifyAndHandleForTest(500_000L, true)
        assertFalse(MemoryNotificationHandler.isUnderCriticalPressure.value)
        // The system's low memory signal counts once the heap is at the warning level.
        MemoryNotificationHandler.classifyAndHandleForTest(1_500_000L, true)
        assertTrue(MemoryNotificationHandler.isUnderCriticalPressure.value)
    }
}

/*
 * Tests page rendering on pages built with PDFBox in a temporary folder, run under Robolectric
 * with native graphics. Before each test, openDocument initialises Nutrient and opens a 400 x 300
 * point page whose left half is black. openHalfFilled builds such pages in other colours. The
 * tests cover four things: the thumbnail renderer and its disk cache, inverted rendering into a
 * caller's bitmap, the exception a failed render raises, and how render options become the
 * engine's config. isDark and isLight sort pixels with wide thresholds, so scaling and
 * anti-aliasing at the fill's edge do not affect the checks.
 */
package com.pspdfkit.internal.rendering

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.util.Size
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.internal.SharedModules
import com.pspdfkit.internal.jni.NativeAnnotationType
import com.pspdfkit.internal.jni.NativePageRenderingConfig
import com.pspdfkit.internal.jni.NativePageRenderingFlags
import com.pspdfkit.internal.jni.NativeRenderResult
import com.pspdfkit.internal.jni.NativeRenderResultError
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.PageRenderingHelper
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** Rendering pages and thumbnails of an opened document through the engine, as the render options ask. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageRenderingTest {
    /**
     * TemporaryFolder is created afresh for each test and deleted after it, so every test writes
     * its PDFs into an empty folder.
     */
    @get:Rule
    val folder = TemporaryFolder()

    private lateinit var document: InternalPdfDocument

    /** A page of 400 x 300 points whose left half is black. */
    @Before
    fun openDocument() {
        // Nutrient has to be initialised before PdfDocumentLoader can open a document; the cast to
        // String? selects the overload that takes a licence key.
        Nutrient.initialize(RuntimeEnvironment.getApplication(), null as String?)
        document = openHalfFilled("half-black.pdf", 0f, 0f, 0f)
    }

    /** Opens a page of 400 x 300 points whose left half is filled with the given colour. */
    private fun openHalfFilled(name: String, red: Float, green: Float, blue: Float): InternalPdfDocument {
        val file = File(folder.root, name)
        // use closes the PDFBox document once it is saved, including when saving throws.
        PDDocument().use { pdf ->
            val page = PDPage(PDRectangle(400f, 300f))
            pdf.addPage(page)
            PDPageContentStream(pdf, page).use { stream ->
                stream.setNonStrokingColor(red, green, blue)
                // PDF coordinates start at the bottom-left, so a 200-wide rectangle over the full
                // height fills the left half of the page.
                stream.addRect(0f, 0f, 200f, 300f)
                stream.fill()
            }
            pdf.save(file)
        }
        // The cast exposes renderingHelper and uid, which the renderers and the cache need.
        return PdfDocumentLoader.openDocument(RuntimeEnvironment.getApplication(), Uri.fromFile(file)) as InternalPdfDocument
    }

    /**
     * A pixel counts as dark only if every channel is below 64, and as light only if every channel
     * is above 192; mid-tones count as neither.
     */
    private fun isDark(color: Int) = Color.red(color) < 64 && Color.green(color) < 64 && Color.blue(color) < 64

    private fun isLight(color: Int) = Color.red(color) > 192 && Color.green(color) > 192 && Color.blue(color) > 192

    @Test
    fun thumbnailOfAPageIsRenderedAndKeptOnDisk() = runBlocking {
        // The page caches that earlier screens of this run filled (in their own cache folders) go.
        SharedModules.INSTANCE.clearBitmapCache()
        val request = ThumbnailPageRenderer.Request(
            renderingHelper = document.renderingHelper,
            pageIndex = 0,
            configuration = PageRenderConfiguration.Builder().build(),
            priority = 5,
            isRedactionPreviewEnabled = false,
            bitmapSize = Size(80, 60),
            useDiskCache = true,
        )
        // An 80 x 60 bitmap is one fifth of the 400 x 300 page, so the black half covers x 0 to
        // 39: x 20 falls on black and x 60 on paper.
        val thumbnail = ThumbnailPageRenderer.render(request)!!
        assertEquals(80, thumbnail.width)
        assertTrue(isDark(thumbnail.getPixel(20, 30)))
        assertTrue(isLight(thumbnail.getPixel(60, 30)))

        // The thumbnail is written to the disk cache, under the document's page.
        val cacheDir = File(RuntimeEnvironment.getApplication().cacheDir, "nutrient/page-disk-cache")
        // Only .webp files are counted, so exactly one means the single thumbnail was written and
        // nothing else of this kind was left in the folder.
        assertEquals(1, cacheDir.listFiles { file -> file.name.endsWith(".webp") }!!.size)
        // Invalidating page 0 under the document's uid deletes that page's file from the disk, as
        // the count of 0 on the next line confirms.
        SharedModules.INSTANCE.bitmapCache.invalidateForPage(document.uid, 0)
        assertEquals(0, cacheDir.listFiles { file -> file.name.endsWith(".webp") }!!.size)
    }

    /** A page that the engine draws in one colour. */
    private class OneColourPage(private val color: Int) : PageRenderingHelper {
        /**
         * The uid is a fixed string and the data hash is 0, so any two instances of this class
         * look the same to code that compares pages by these values.
         */
        override val uid = "one-colour"
        override val dataHash = 0

        override fun renderPage(
            pageIndex: Int, bitmap: Bitmap, fullPageWidth: Int, fullPageHeight: Int, x: Int, y: Int,
            config: NativePageRenderingConfig,
        ): NativeRenderResult {
            // Any page after the first reports a failed render with an UNKNOWN error; page 0 is
            // filled with the colour and reports success.
            if (pageIndex > 0) return NativeRenderResult(true, NativeRenderResultError.UNKNOWN)
            bitmap.eraseColor(color)
            return NativeRenderResult(false, null)
        }
    }

    @Test
    fun invertedRenderingsGetTheirHuesTurnedBackInTheGivenBitmap() = runBlocking {
        // The engine inverts red to cyan and the white paper to black; the renderer turns the hue back.
        val red = openHalfFilled("half-red.pdf", 1f, 0f, 0f).renderingHelper
        // At 40 x 30 the scale is one tenth, so x 10 lies in the red half and x 30 on the white
        // paper.
        val target = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        val rendered = PageRenderer.renderFullPage(InternalPageRenderConfig(red, 0, Size(40, 30), invertColors = true, reuseBitmap = target))
        // Checking identity shows that the renderer draws into the reuseBitmap it was given and
        // returns that same bitmap, rather than allocating a new one.
        assertTrue(rendered === target)
        val pixel = rendered.getPixel(10, 15)
        assertEquals(255, Color.red(pixel))
        // After the hue is turned back, green and blue sit near 146 (within 2) instead of 0, so
        // the result is a lighter red than the page's pure red.
        assertEquals(146f, Color.green(pixel).toFloat(), 2f)
        assertEquals(146f, Color.blue(pixel).toFloat(), 2f)
        assertTrue(isDark(rendered.getPixel(30, 15)))

        // Without inversion the page's colours stay.
        val plain = PageRenderer.renderFullPage(InternalPageRenderConfig(red, 0, Size(40, 30)))
        assertEquals(Color.RED, plain.getPixel(10, 15))
        assertTrue(isLight(plain.getPixel(30, 15)))
    }

    @Test
    fun aFailedRenderThrowsAndKeepsTheCallersBitmap() = runBlocking {
        val target = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        try {
            // Page 3 is past the first page, so OneColourPage reports failure and renderFullPage
            // has to throw.
            PageRenderer.renderFullPage(InternalPageRenderConfig(OneColourPage(Color.RED), 3, Size(40, 30), reuseBitmap = target))
            fail()
        } catch (e: PageRenderingException) {
            assertEquals(3, e.page)
            assertEquals(NativeRenderResultError.UNKNOWN, e.error)
        }
        // A failed render leaves the caller's bitmap unrecycled, so the caller can still use it.
        assertFalse(target.isRecycled)
    }

    @Test
    fun renderOptionsBecomeTheEnginesFlagsAndExclusions() {
        val config = InternalPageRenderConfig(
            document.renderingHelper, 0, Size(40, 30),
            paperColor = Color.YELLOW,
            toGrayscale = true,
            drawRedactAsRedacted = true,
            excludedAnnotationTypes = listOf(AnnotationType.INK, AnnotationType.REDACT),
            excludedAnnotations = listOf(12),
        )
        // Excluding the INK and REDACT types still sets RENDER_ANNOTATIONS; RENDER_INVERTED_COLORS
        // stays unset because invertColors is left at its default; annotation ids pass through
        // unchanged.
        val native = PageRenderer.toNativeConfig(config)
        assertEquals(Color.YELLOW, native.paperColor)
        assertTrue(NativePageRenderingFlags.RENDER_GRAYSCALE in native.flags)
        assertTrue(NativePageRenderingFlags.DRAW_REDACT_AS_REDACTED in native.flags)
        assertTrue(NativePageRenderingFlags.RENDER_ANNOTATIONS in native.flags)
        assertTrue(NativePageRenderingFlags.RENDER_INVERTED_COLORS !in native.flags)
        assertEquals(listOf(NativeAnnotationType.INK, NativeAnnotationType.REDACT), native.excludedAnnotationTypes)
        assertEquals(listOf(12), native.excludedAnnotations)
    }
}

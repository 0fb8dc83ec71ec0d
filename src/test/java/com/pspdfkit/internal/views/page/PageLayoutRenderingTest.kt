/*
 * Renders a PDF made with PDFBox on the document screen and reads pixels back from the page
 * layout, to check what the page draws. One test takes a saved square out of the rendering through
 * the page state's temporary exclusions and then puts it back, re-rendering after each change. The
 * other holds a finger on a link and checks that a highlight is drawn over the page without
 * re-rendering. openFirstPage waits for the document to load, renderedPixelAtPdfPoint waits for a
 * fresh rendering, and drawnPixelAtPdfPoint samples the layout as it is drawn.
 */
package com.pspdfkit.internal.views.page

import android.graphics.Color
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationSquareCircle
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** The page as drawn leaves out the annotations that its state excludes for a while (e.g. selected ones), and highlights a touched link. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageLayoutRenderingTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>

    @After
    fun closeScreen() {
        // Runs the activity back through its lifecycle, then idles so work it posted while closing
        // still runs before the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun anExcludedAnnotationIsNotDrawnIntoThePageBitmap() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("page.pdf")
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f))
            document.addPage(page)
            // A saved red square: it has an object number, which the rendering leaves annotations out by.
            val square = PDAnnotationSquareCircle(PDAnnotationSquareCircle.SUB_TYPE_SQUARE)
            // PDRectangle(x, y, width, height) covers x 50–150 and y 200–300, so the sampled point
            // (100, 250) is its centre, well clear of antialiased edges.
            square.rectangle = PDRectangle(50f, 200f, 100f, 100f)
            // Stroke and fill are both pure red, so the centre pixel can be compared with
            // Color.RED exactly.
            square.color = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
            square.interiorColor = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
            // Builds the square's appearance stream in the file, giving the renderer something to
            // draw.
            square.constructAppearances(document)
            page.annotations = listOf(square)
            document.save(file)
        }
        val page = openFirstPage(file)
        val fragment = controller.get().pdfFragment!!
        // single() also checks that the loaded page has exactly one annotation.
        val square = fragment.document!!.annotationProvider.getAnnotations(0).single()

        // The exclusion takes both the annotation and its object number; rendered again, the page
        // shows its white background at the square's centre.
        page.updateState { it.withTempExcludedAnnotations(listOf(square), listOf(square.objectNumber)) }
        assertEquals(Color.WHITE, renderedPixelAtPdfPoint(page, 100f, 250f))

        page.updateState { it.withClearedTempExclusions() }
        assertEquals(Color.RED, renderedPixelAtPdfPoint(page, 100f, 250f))
    }

    @Test
    fun aTouchedLinkIsHighlightedUntilTheFingerLifts() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("link.pdf")
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f))
            document.addPage(page)
            // The link has a rectangle but no appearance, so the page looks white there until it
            // is touched.
            page.annotations = listOf(PDAnnotationLink().apply { rectangle = PDRectangle(50f, 200f, 100f, 100f) })
            document.save(file)
        }
        val page = openFirstPage(file)
        assertEquals(Color.WHITE, renderedPixelAtPdfPoint(page, 100f, 250f))

        // The finger down on the link highlights it (in the theme's highlight colour); lifted, the highlight goes.
        val documentView = controller.get().pdfFragment!!.viewCoordinator.getDocumentView()!!
        // Maps the same PDF point into the document view's coordinates, where the touch events are
        // dispatched.
        val point = floatArrayOf(100f, 250f).also { documentView.getPdfToDocumentViewTransformation(0, null).mapPoints(it) }
        val time = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point[0], point[1], 0))
        shadowOf(Looper.getMainLooper()).idle()
        // Sampled without re-rendering: the highlight is drawn over the page by the layout, in the
        // theme's outline colour.
        assertEquals(context.getColor(R.color.pspdf__outlineLight), drawnPixelAtPdfPoint(page, 100f, 250f))
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, point[0], point[1], 0))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(Color.WHITE, drawnPixelAtPdfPoint(page, 100f, 250f))
    }

    /** Opens the document in the document screen; its first page's layout. */
    private fun openFirstPage(file: java.io.File): PageLayout {
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        // Wall-clock deadline: idleFor advances Robolectric's clock and runs posted main-thread
        // work, while the sleep gives background loading real time.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (controller.get().document != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // If the document never loaded, these non-null assertions throw here.
        return controller.get().pdfFragment!!.viewCoordinator.getDocumentView()!!.getChildWithPageIndex(0)!!
    }

    /** Renders the page again and reads its bitmap's colour at a point of the page (PDF coordinates). */
    private fun renderedPixelAtPdfPoint(page: PageLayout, x: Float, y: Float): Int {
        var rendered = false
        // The callback runs once the new rendering is done; the flag is only read on this thread
        // between idles.
        page.refreshRendering { rendered = true }
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (rendered) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        // Fails the test if the rendering didn't finish within 30 seconds.
        assertTrue(rendered)
        // The page view draws the new rendering from its next frame on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        return drawnPixelAtPdfPoint(page, x, y)
    }

    /** The page layout drawn (its page view and what it draws over it): its colour at a point of the page (PDF coordinates). */
    private fun drawnPixelAtPdfPoint(page: PageLayout, x: Float, y: Float): Int {
        // A bitmap the size of the whole layout, so draw() puts in the page view and everything
        // drawn over it.
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        val point = floatArrayOf(x, y)
        // Maps PDF points into the layout's pixels; toInt then drops the fractions, for example
        // 100.7 becomes column 100.
        page.getPdfToViewTransformation(null).mapPoints(point)
        return bitmap.getPixel(point[0].toInt(), point[1].toInt())
    }
}

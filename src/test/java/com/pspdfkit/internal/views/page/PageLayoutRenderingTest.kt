package com.pspdfkit.internal.views.page

import android.graphics.Color
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import com.pspdfkit.Nutrient
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB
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

/** The page as drawn leaves out the annotations that its state excludes for a while (e.g. selected ones). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageLayoutRenderingTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>

    @After
    fun closeScreen() {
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
            square.rectangle = PDRectangle(50f, 200f, 100f, 100f)
            square.color = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
            square.interiorColor = PDColor(floatArrayOf(1f, 0f, 0f), PDDeviceRGB.INSTANCE)
            square.constructAppearances(document)
            page.annotations = listOf(square)
            document.save(file)
        }
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (controller.get().document != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        val fragment = controller.get().pdfFragment!!
        val page = (fragment.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)!!
        val square = fragment.document!!.annotationProvider.getAnnotations(0).single()

        page.updateState { it.withTempExcludedAnnotations(listOf(square), listOf(square.objectNumber)) }
        assertEquals(Color.WHITE, renderedPixelAtPdfPoint(page, 100f, 250f))

        page.updateState { it.withClearedTempExclusions() }
        assertEquals(Color.RED, renderedPixelAtPdfPoint(page, 100f, 250f))
    }

    /** Renders the page again and reads its bitmap's colour at a point of the page (PDF coordinates). */
    private fun renderedPixelAtPdfPoint(page: PageLayout, x: Float, y: Float): Int {
        var rendered = false
        page.refreshRendering { rendered = true }
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (rendered) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(rendered)
        // The page view draws the new rendering from its next frame on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        page.draw(Canvas(bitmap))
        val point = floatArrayOf(x, y)
        page.getPdfToViewTransformation(null).mapPoints(point)
        return bitmap.getPixel(point[0].toInt(), point[1].toInt())
    }
}

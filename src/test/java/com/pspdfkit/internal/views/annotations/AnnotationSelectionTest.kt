package com.pspdfkit.internal.views.annotations

import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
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

/**
 * The rules of moving and resizing a selected annotation on a page of the document screen: a drag
 * keeps it on the page, a resize keeps its minimum size, a locked selection takes no edit.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationSelectionTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var page: PageLayout
    private lateinit var square: SquareAnnotation
    private lateinit var selection: AnnotationSelection
    private lateinit var layout: AnnotationSelectionLayout

    @Before
    fun selectASquare() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("page.pdf")
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(300f, 400f)))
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
        val document = fragment.document!!
        page = (fragment.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)!!
        square = SquareAnnotation(0, RectF(50f, 300f, 150f, 200f))
        document.annotationProvider.addAnnotationToPage(square)

        // As the page's editor selects an annotation: its view in the selection layout over the page.
        val configuration = fragment.configuration
        val theme = ConfigurationUtils.getAnnotationThemeConfiguration()!!
        layout = AnnotationSelectionLayout(page, configuration, theme)
        selection = AnnotationSelection(layout, configuration, theme)
        val view = RenderedAnnotationView(context, configuration, document)
        view.annotation = square
        selection.setSelectedViews(view)
        page.addView(layout)
        layout.updateLayoutParams()
        selection.updateSelectionBoundingBox()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun aDragMovesTheAnnotationButNotOffThePage() {
        selection.editAnnotationWithMotionEventOrMoveDelta(EditMode.drag(), null, 20f, -30f)
        assertEquals(RectF(70f, 270f, 170f, 170f), square.boundingBox)

        // Dragged far to the left and up, it stops at the page's left and top edges.
        selection.editAnnotationWithMotionEventOrMoveDelta(EditMode.drag(), null, -500f, 500f)
        assertEquals(RectF(0f, 400f, 100f, 300f), square.boundingBox)
    }

    @Test
    fun aTouchOnAHandleResizesDownToTheMinimumSizeAndInsideTheBoxDrags() {
        // Inside the box a touch drags; far from it, it edits nothing.
        assertEquals(EditMode.drag(), selection.getEditModeFromTouch(touch(100f, 250f)))
        assertNull(selection.getEditModeFromTouch(touch(280f, 20f)))

        // The bottom right handle lies on the box's bottom right corner.
        val mode = selection.getEditModeFromTouch(touch(150f, 200f))!!
        assertEquals(AnnotationSelectionLayout.ScaleHandle.BOTTOM_RIGHT, mode.getEditModeHandle().scaleHandle)
        selection.editAnnotationWithMotionEventOrMoveDelta(mode, null, 30f, -20f)
        assertEquals(RectF(50f, 300f, 180f, 180f), square.boundingBox)

        // Shrunk by far more than it has, it keeps its top left corner and the minimum size.
        layout.requestLayout()
        shadowOf(Looper.getMainLooper()).idle()
        val shrink = selection.getEditModeFromTouch(touch(180f, 180f))!!
        selection.editAnnotationWithMotionEventOrMoveDelta(shrink, null, -500f, 500f)
        val minimum = square.minimumSize
        assertEquals(RectF(50f, 300f, 50f + minimum.width, 300f - minimum.height), square.boundingBox)

    }

    @Test
    fun aLockedSelectionTakesNoEdit() {
        selection.setSelectionLocked(true)
        selection.editAnnotationWithMotionEventOrMoveDelta(EditMode.drag(), null, 20f, -30f)
        assertEquals(RectF(50f, 300f, 150f, 200f), square.boundingBox)
        assertNull(selection.getEditModeFromTouch(touch(100f, 250f)))
    }

    /** A touch at a point of the page (PDF coordinates), in the page layout's coordinates. */
    private fun touch(pdfX: Float, pdfY: Float): MotionEvent {
        val point = PointF(pdfX, pdfY)
        TransformationUtils.convertPdfPointToViewPoint(point, page.getPdfToViewTransformation(null))
        val time = SystemClock.uptimeMillis()
        return MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, point.x, point.y, 0)
    }
}

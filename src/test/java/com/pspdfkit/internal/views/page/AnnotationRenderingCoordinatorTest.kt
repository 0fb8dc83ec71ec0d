/*
 * Robolectric tests, drawn with native graphics, for the annotation rendering coordinator of a
 * page. The PDF is built with PDFBox: one 300 by 400 page carrying one text note. Setup waits
 * until page 0 has its layout and the note has its icon in the overlay. The tests then cover
 * turning a note's rendering off and on, icons following notes as they are added and removed,
 * taking annotations out into editable views and handing them back, and an enable request still
 * being answered when the page is recycled first. settle() polls a condition for up to 30 seconds
 * and returns quietly on timeout, leaving the failure to the assertion that follows.
 */
package com.pspdfkit.internal.views.page

import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.core.view.children
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.internal.views.annotations.ScalableFreeTextAnnotationView
import com.pspdfkit.internal.views.annotations.IconAnnotationView
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationText
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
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

/** The coordinator hands a page's notes between their icon views over the page and the page's rendering. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationRenderingCoordinatorTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var page: PageLayout

    @Before
    fun openDocumentWithNote() {
        Nutrient.initialize(context, null as String?)
        val file = folder.newFile("note.pdf")
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f))
            document.addPage(page)
            // PDFBox's rectangle takes x, y, width and height, so the note occupies a 24-point
            // square.
            page.annotations = listOf(PDAnnotationText().apply { rectangle = PDRectangle(50f, 300f, 24f, 24f) })
            document.save(file)
        }
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        // The document view and the page's layout appear only after loading, so each link in the
        // chain is null-checked.
        settle { (controller.get().pdfFragment?.viewCoordinator?.getDocumentView())?.getChildWithPageIndex(0) != null }
        page = (controller.get().pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)!!
        // Icons are added some time after the page itself, so the tests wait for the note's icon
        // too.
        settle { icons().isNotEmpty() }
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun aDisabledNoteLeavesItsIconHiddenAndOutOfThePageUntilEnabled() {
        val coordinator = page.annotationRenderingCoordinator
        val note = controller.get().document!!.annotationProvider.getAnnotations(0).single()

        // Disabling keeps the icon in the overlay but makes it INVISIBLE, and it records the
        // note's object number in the page state's exclusion list.
        coordinator.disableRenderingForAnnotations(listOf(note), null)
        assertEquals(View.INVISIBLE, icons().single().visibility)
        assertEquals(listOf(note.objectNumber), page.state!!.tempExcludedAnnotationObjectNumbers)

        var enabled = false
        // Enabling finishes later, so the callback sets the flag that settle waits for.
        coordinator.enableRenderingForAnnotations(listOf(note)) { enabled = true }
        settle { enabled }
        assertTrue(enabled)
        assertEquals(View.VISIBLE, icons().single().visibility)
        // Enabling empties the page's temporary exclusions again.
        assertTrue(page.state!!.tempExcludedAnnotations.isEmpty())
    }

    @Test
    fun aNoteAddedToThePageGetsItsIconWhichGoesWithTheNote() {
        val provider = controller.get().document!!.annotationProvider
        // A 24-point square whose top value, 100, is above its bottom value, 76.
        val added = NoteAnnotation(0, RectF(200f, 100f, 224f, 76f), "Added", null)
        provider.addAnnotationToPage(added)
        settle { icons().size == 2 }
        // Identity comparison confirms the icon is bound to this very annotation object.
        assertTrue(icons().any { it.annotation === added })

        provider.removeAnnotationFromPage(added)
        settle { icons().size == 1 }
        assertFalse(icons().any { it.annotation === added })
        // After removal the page state no longer lists the note's object number among its overlay
        // annotations.
        assertFalse(added.objectNumber in page.state!!.overlayAnnotations)
    }

    @Test
    fun anAnnotationTakenOutForEditingGetsAnEditableViewAndGoesBackWhereItIsShown() {
        val coordinator = page.annotationRenderingCoordinator
        val provider = controller.get().document!!.annotationProvider
        val note = provider.getAnnotations(0).single()
        val freeText = FreeTextAnnotation(0, RectF(100f, 200f, 250f, 150f), "Hello")
        provider.addAnnotationToPage(freeText)
        // Waits until the free text is drawn into the page rendering instead of the overlay.
        settle { page.state!!.pageRenderedAnnotations.isNotEmpty() }

        // The note's icon leaves the overlay as it is; the page-rendered free text gets a text view.
        val noteView = coordinator.extractAnnotationIntoView(note)
        assertTrue(noteView is IconAnnotationView && icons().isEmpty())
        val freeTextView = coordinator.extractAnnotationIntoView(freeText) as ScalableFreeTextAnnotationView
        assertEquals("Hello", freeTextView.asFreeTextAnnotationView().text.toString())
        // While the free text is out, the coordinator finds it by this same view instance.
        assertSame(freeTextView, coordinator.findAnnotationView(freeText))

        // The note's view returns to the overlay as the same instance. The free text view is
        // detached and forgotten because the page renders that annotation itself.
        coordinator.returnAnnotationViewsToPage(listOf(noteView, freeTextView), false)
        assertEquals(listOf(noteView), icons())
        assertNull(freeTextView.parent)
        assertNull(coordinator.findAnnotationView(freeText))
    }

    @Test
    fun aPageRecycledWhileANewNoteWaitsToBeShownStillAnswersTheCaller() {
        val coordinator = page.annotationRenderingCoordinator
        val note = NoteAnnotation(0, RectF(200f, 100f, 224f, 76f), "New", null)
        // The note was never added to the provider, so it is not on the page when it is disabled.
        coordinator.disableRenderingForAnnotations(listOf(note), null)
        var enabled = false
        // The new note is not on the page yet, so its enabling waits for it; the page goes first.
        coordinator.enableRenderingForAnnotations(listOf(note)) { enabled = true }
        // Recycling happens while the enable request is still pending, and the callback must fire
        // anyway.
        coordinator.recycle()
        settle { enabled }
        assertTrue(enabled)
    }

    private fun icons() =
        page.annotationRenderingCoordinator.annotationOverlayView.children.filterIsInstance<IconAnnotationView>().toList()

    private fun settle(until: () -> Boolean) {
        // The deadline is 30 seconds. Each pass checks the condition first, so a condition that
        // already holds costs no idling.
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (until()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
    }
}

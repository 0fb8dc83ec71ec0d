/*
 * Checks the page editor's selection and grouping rules, its popup toolbar's items, undo after a
 * cancelled drag, and which touched annotation wins, on a real document screen under Robolectric.
 * Each test starts from openDocument, which stubs the licence so only annotation editing is
 * granted, writes a blank one-page PDF, opens it and waits for the first page's layout.
 * Annotations are added through the fragment, and the main looper is idled before the editor is
 * asked about them. closeScreen tears the activity down and clears the stubbed licence.
 */
package com.pspdfkit.internal.views.page

import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.annotations.LinkAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.helpers.AnnotationSelectionHelper
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.ui.toolbar.popup.AnnotationPopupToolbar
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.time.Duration
import java.util.EnumSet
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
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

/** The rules of the page editor's selection and of its popup toolbar, behind the licence's annotation editing. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageEditorRulesTest {
    @get:Rule val folder = TemporaryFolder()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Modules keeps the licence checks in a private static field; it is made accessible so the
     * tests can swap it, and set(null, …) works because the field is static.
     */
    private val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var documentView: DocumentView

    @Before
    fun openDocument() {
        // The stub grants ANNOTATION_EDITING and nothing else, so every other licence feature
        // reports false while a test runs.
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ANNOTATION_EDITING
        })
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "page.pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.save(file)
        }
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        // Loading is asynchronous: idleFor advances Robolectric's paused main-looper clock in 50
        // ms steps until the activity has a document.
        while (controller.get().document == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        documentView = controller.get().pdfFragment!!.viewCoordinator.getDocumentView()!!
        // The page layout for index 0 only exists after the document view has laid out its
        // children, which also needs the looper to run.
        while (documentView.getChildWithPageIndex(0) == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // Clears the static field set in openDocument, so the stub doesn't carry over into other
        // tests.
        features.set(null, null)
    }

    /**
     * Returns the same annotation it adds, so a test can create, add and keep a reference in one
     * expression.
     */
    private fun add(annotation: Annotation) = annotation.also { controller.get().pdfFragment!!.addAnnotationToPage(it) }

    private fun editor() = documentView.getChildWithPageIndex(0)!!.pageEditor!!

    @Test
    fun aTextMarkupIsSelectedOnlyAloneAndAGroupAlwaysWhole() {
        // RectF here is (left, top, right, bottom) in PDF points with y growing upwards, so top is
        // above bottom: this square spans x 100–200 and y 200–300.
        val square = add(SquareAnnotation(0, RectF(100f, 300f, 200f, 200f)))
        val highlight = add(HighlightAnnotation(0, listOf(RectF(100f, 500f, 300f, 480f))))
        shadowOf(Looper.getMainLooper()).idle()

        // A text markup can't share a selection: asking for square and highlight together leaves
        // only the square selected.
        editor().setSelectedAnnotations(square, highlight)
        assertEquals(listOf<Annotation>(square), editor().getSelectedAnnotations())
        editor().setSelectedAnnotations(highlight)
        assertEquals(listOf<Annotation>(highlight), editor().getSelectedAnnotations())

        // Grouped annotations are selected together: selecting one member selects the group; grouping is one edit to undo.
        val other = add(SquareAnnotation(0, RectF(300f, 300f, 400f, 200f)))
        shadowOf(Looper.getMainLooper()).idle()
        editor().setSelectedAnnotations(square, other)
        editor().groupSelectedAnnotations()
        assertTrue(square.group != null && square.group == other.group)
        editor().setSelectedAnnotations(square)
        assertEquals(setOf<Annotation>(square, other), editor().getSelectedAnnotations().toSet())
        controller.get().pdfFragment!!.undoManager.undo()
        assertNull(square.group)
        assertNull(other.group)
    }

    @Test
    fun thePopupToolbarOffersWhatTheSelectionAllows() {
        val square = add(SquareAnnotation(0, RectF(100f, 300f, 200f, 200f)))
        val other = add(SquareAnnotation(0, RectF(300f, 300f, 400f, 200f)))
        shadowOf(Looper.getMainLooper()).idle()
        fun offered(): Map<Int, Boolean> {
            editor().showAnnotationPopupToolbar()
            val toolbar = documentView.popupToolbar as AnnotationPopupToolbar
            // Items the toolbar doesn't offer are missing from the map, so `in` tests whether an
            // item is offered and `== true` tests whether it is offered and enabled.
            return toolbar.menuItems.associate { it.id to it.isEnabled }
        }

        // Two ungrouped annotations can be grouped, copied and cut.
        editor().setSelectedAnnotations(square, other)
        val two = offered()
        assertTrue(two[R.id.pspdf__annotation_popup_toolbar_item_group] == true)
        // Neither square is grouped yet, so ungroup isn't offered at all.
        assertFalse(R.id.pspdf__annotation_popup_toolbar_item_ungroup in two)
        assertTrue(R.id.pspdf__annotation_popup_toolbar_item_copy in two && R.id.pspdf__annotation_popup_toolbar_item_cut in two)

        // A locked annotation can't be deleted, so neither cut; it can be copied.
        square.flags = EnumSet.of(AnnotationFlags.LOCKED)
        editor().setSelectedAnnotations(square)
        val locked = offered()
        // assertEquals(false, …) needs delete to be present but disabled; an absent item would
        // give null and fail.
        assertEquals(false, locked[R.id.pspdf__annotation_popup_toolbar_item_delete])
        assertTrue(R.id.pspdf__annotation_popup_toolbar_item_copy in locked && R.id.pspdf__annotation_popup_toolbar_item_cut !in locked)
    }

    @Test
    fun aDragTheSystemCancelsIsOneEditToUndo() {
        val box = RectF(100f, 300f, 200f, 200f)
        // Passes a copy, so box keeps the starting rectangle for the final comparison whatever the
        // annotation does with the object it is given.
        val square = add(SquareAnnotation(0, RectF(box)))
        shadowOf(Looper.getMainLooper()).idle()
        editor().setSelectedAnnotations(square)
        shadowOf(Looper.getMainLooper()).idle()

        // A finger drags the selected square from its middle, then a parent takes the gesture over.
        val page = documentView.getChildWithPageIndex(0)!!
        // (150, 250) is the square's centre in PDF points, since (100+200)/2 = 150 and (200+300)/2
        // = 250. It is mapped in place into the page view's pixels.
        val start = PointF(150f, 250f).also { TransformationUtils.convertPdfPointToViewPoint(it, page.getPdfToViewTransformation(null)) }
        // The touch goes to the document view, so the point is shifted by the page's offset inside
        // it, minus the scroll.
        val x = page.left - documentView.scrollX + start.x
        val y = page.top - documentView.scrollY + start.y
        val time = SystemClock.uptimeMillis()
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // Four moves of 10 px each carry the finger 40 px right and 40 px down before the gesture
        // ends.
        for (i in 1..4) {
            documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x + i * 10f, y + i * 10f, 0))
        }
        documentView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_CANCEL, x + 40f, y + 40f, 0))
        shadowOf(Looper.getMainLooper()).idle()
        // The drag has moved the square even though the gesture ended with ACTION_CANCEL instead
        // of ACTION_UP.
        assertNotEquals(box, square.boundingBox)

        controller.get().pdfFragment!!.undoManager.undo()
        // A single undo brings back the exact starting box, so the whole cancelled drag was
        // recorded as one edit.
        assertEquals(box, square.boundingBox)
    }

    @Test
    fun aTouchMeansTheSelectedAnnotationThenALinkUnlessAnnotationsBlockLinksThenTheFrontMost() {
        val front = SquareAnnotation(0, RectF(0f, 10f, 10f, 0f))
        val link = LinkAnnotation(0)
        val back = SquareAnnotation(0, RectF(0f, 10f, 10f, 0f))
        // The list runs from front to back. The lambda tells selectBestAnnotation which
        // annotations count as selected.
        val touched = listOf(front, link, back)
        // A selected annotation wins even when it is last in the list, behind both others.
        assertEquals(back, AnnotationSelectionHelper.selectBestAnnotation(touched, true) { it === back })
        // With the flag false and nothing selected, the link beats the square in front of it.
        assertEquals(link, AnnotationSelectionHelper.selectBestAnnotation(touched, false) { false })
        // With the flag true, the link is passed over and the first, front-most annotation is
        // chosen.
        assertEquals(front, AnnotationSelectionHelper.selectBestAnnotation(touched, true) { false })
        assertNull(AnnotationSelectionHelper.selectBestAnnotation(emptyList(), true) { false })
    }
}

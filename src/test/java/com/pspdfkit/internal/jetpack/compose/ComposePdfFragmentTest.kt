/*
 * Drives ComposePdfFragment inside a Robolectric FragmentActivity against small PDFs written with
 * PdfBox. Each test sets listeners or providers on the fragment while it has no view, commits it,
 * and idles the main looper until the document view has page 0. Robolectric draws no frames, so
 * the helpers send snapshot notifications, run Compose layout and draw the decor view by hand,
 * polling conditions within 30 seconds of real time. One test swaps the license features of
 * Modules by reflection; closeScreen clears that field and tears the activity down after every
 * test.
 */
package com.pspdfkit.internal.jetpack.compose

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.forms.TextFormElement
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.configuration.theming.SearchResultHighlighterThemeConfiguration
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.ui.PdfUiParam
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.forms.TextFormElementView
import com.pspdfkit.jetpack.compose.interactors.FormListener
import com.pspdfkit.jetpack.compose.interactors.UiListener
import com.pspdfkit.listeners.OnVisibilityChangedListener
import com.pspdfkit.listeners.scrolling.ScrollState
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDTextField
import com.pspdfkit.ui.DocumentDescriptor
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.search.SearchResultHighlighter
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The document screen fragment of the Compose document view: its toolbar and its view state. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h600dp-mdpi")
class ComposePdfFragmentTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val context = RuntimeEnvironment.getApplication()
    /**
     * lateinit: each test builds the activity, through show, showDocument or directly, before
     * closeScreen uses it.
     */
    private lateinit var controller: ActivityController<FragmentActivity>

    @After
    fun closeScreen() {
        // Takes the activity through pause, stop and destroy, then runs the looper for 100 ms so
        // tasks posted during teardown run before the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // The field is static, so the receiver is null; setting it to null drops the license stub
        // of the form test.
        features.set(null, null)
    }

    /**
     * Reflection on the declared features field of Modules; isAccessible lets the tests write it.
     */
    private val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }

    /** Shows the file in a document screen fragment, with what is set on it before it has its view. */
    private fun show(file: File, setUp: (ComposePdfFragment) -> Unit): ComposePdfFragment {
        Nutrient.initialize(context, null as String?)
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = ComposePdfFragment()
        fragment.arguments = Bundle().apply {
            // The fragment takes its document and configuration from these arguments, so they are
            // set before the commit.
            putParcelableArrayList(PdfUiParam.DOCUMENT_DESCRIPTORS, arrayListOf(DocumentDescriptor.fromUri(Uri.fromFile(file))))
            putParcelable(PdfUiParam.CONFIGURATION, PdfActivityConfiguration.Builder(context).build())
        }
        // setUp runs while the fragment has no view yet; what it sets is expected to reach the
        // document view once that exists.
        setUp(fragment)
        // commitNow runs the transaction at once, so the fragment is attached when it returns.
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The safe calls allow for the fragment, the view coordinator or the document view not
        // being ready yet; a child for page 0 means the document has been laid out.
        idleUntil { (fragment.pdfFragment?.viewCoordinator?.getDocumentView())?.getChildWithPageIndex(0) != null }
        return fragment
    }

    @Test
    fun itsUiListenerHearsTheDocumentScrollAndSettle() {
        val file = File(folder.root, "Pages.pdf")
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage()) }
            document.save(file)
        }
        val offsets = mutableListOf<Int>()
        val states = mutableListOf<ScrollState>()
        val fragment = show(file) {
            // The pages lie side by side or one below the other, as configured: the offset along either axis counts.
            it.setUiListener(UiListener({ currentX, currentY, maxX, maxY, _, _ ->
                assertTrue(currentX in 0..maxX && currentY in 0..maxY)
                // Summing x and y gives the offset along whichever axis the pages scroll.
                offsets += currentX + currentY
            }, { state -> states += state }))
        }
        // 300 frames with no condition let the first layout's scroll and state events finish, then
        // both lists are emptied so only the jump's events count.
        idleUntil()
        offsets.clear()
        states.clear()
        // Index 2 is the third and last page.
        fragment.setPageIndex(2)
        idleUntil { fragment.pdfFragment!!.pageIndex == 2 && states.lastOrNull() == ScrollState.IDLE }
        // The jump reports SETTLING and then IDLE, and no other state.
        assertEquals(listOf(ScrollState.SETTLING, ScrollState.IDLE), states)
        // The document is reported scrolled on to the third page.
        assertTrue(offsets.last() > 0)
    }

    @Test
    fun itsFormListenerHearsTheFieldsClickedFilledAndLeft() {
        features.set(null, object : Features() {
            // Grants only ACRO_FORMS, so the form field can be edited.
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ACRO_FORMS
        })
        val file = File(folder.root, "Form.pdf")
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(300f, 400f))
            document.addPage(page)
            val form = PDAcroForm(document)
            document.documentCatalog.acroForm = form
            val name = PDTextField(form)
            name.partialName = "name"
            // PDRectangle(x, y, width, height): the field spans x 20 to 220 and y 340 to 360, near
            // the top of the 400-point page.
            name.widgets[0].rectangle = PDRectangle(20f, 340f, 200f, 20f)
            name.widgets[0].page = page
            // The widget is both the field's and one of the page's annotations, so the field
            // appears on the page.
            page.annotations = listOf(name.widgets[0])
            form.fields = listOf(name)
            document.save(file)
        }
        val events = mutableListOf<String>()
        // Returned by the second callback; while it is false a tap on the field is refused, as the
        // first assertion shows.
        var clickable = false
        val fragment = show(file) {
            // The callbacks are positional; the first records the click and returns false, and the
            // field is still selected afterwards, as the expected events show.
            it.setFormListener(FormListener(
                { element -> events += "clicked ${element.name}"; false }, { clickable }, { true },
                { element -> events += "selected ${element.name}" }, { element, _ -> events += "deselected ${element.name}" },
                { element -> events += "updated ${element.name}" }, {}, { _, _ -> }, { element -> events += "typed into ${element.name}" },
                { events += "editing" }, {}, { events += "left" }))
        }
        val documentView = fragment.pdfFragment!!.viewCoordinator.getDocumentView()!!
        // Taps go straight to page 0's form editing handler; the default point (50, 350) falls
        // inside the field's x 20 to 220 and y 340 to 360.
        fun tap(x: Float = 50f, y: Float = 350f) = documentView.formEditingHandler.onPageTapped(documentView.getChildWithPageIndex(0)!!, PointF(x, y))

        // A field that the listener holds unclickable takes no tap.
        assertFalse(tap())
        assertEquals(emptyList<String>(), events)
        clickable = true
        assertTrue(tap())
        assertEquals(listOf("clicked name", "selected name", "editing"), events)
        events.clear()
        // The editing view is a child of page 0's view; single() demands exactly one.
        val editor = documentView.getChildWithPageIndex(0)!!.children.filterIsInstance<TextFormElementView>().single()
        // What is typed must fit the laid out field.
        idleUntil { editor.width > 0 }
        // Typing fires only the typed callback; the field's value is not reported updated yet.
        editor.setText("Ada")
        assertEquals(listOf("typed into name"), events)
        events.clear()
        // A tap beside the field leaves it, and what was typed goes into the field.
        assertFalse(tap(250f, 50f))
        idleUntil { "updated name" in events }
        // Compared as a set: the order of these three events is not checked.
        assertEquals(setOf("deselected name", "left", "updated name"), events.toSet())
        // What was typed has reached the document's form field.
        assertEquals("Ada", (fragment.pdfFragment!!.document!!.formProvider.getFormFieldWithFullyQualifiedName("name")!!.formElement as TextFormElement).text)
    }

    @Test
    fun itsToolbarShowsTheProvidersItemsAndItsViewStateKeepsThePage() {
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "Report.pdf")
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage()) }
            document.save(file)
        }
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val fragment = ComposePdfFragment()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList(PdfUiParam.DOCUMENT_DESCRIPTORS, arrayListOf(DocumentDescriptor.fromUri(Uri.fromFile(file))))
            putParcelable(PdfUiParam.CONFIGURATION, PdfActivityConfiguration.Builder(context).build())
        }
        // Set before the fragment has its view: applied once it has.
        val clicked = mutableListOf<Int>()
        // Adds one button to the items it is given; the test finds it by its content description
        // Mark and expects its click to report 42.
        fragment.setToolbarItemsProvider { items -> items + ToolbarItem.Button("mark", 42, "Mark") }
        fragment.setOnToolbarItemClickListener { itemId -> clicked += itemId; true }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Polls the looper in 50 ms steps until the fragment has its document, then idle lets
        // Compose lay out the toolbar.
        while (fragment.pdfFragment?.document == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        idle()

        // Searches the merged, placed semantics nodes for the one whose first content description
        // is Mark; first throws if there is none.
        val mark = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() == "Mark" }
        // Runs the node's click action directly, as a tap would, then idles so the listener is
        // called.
        mark.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(42), clicked)

        // The view state holds the page shown, and shows it again.
        fragment.setPageIndex(2)
        idleUntil { fragment.pdfFragment!!.pageIndex == 2 }
        // Taken while page 2 is shown, so restoring it later must bring page 2 back.
        val state = fragment.viewState
        fragment.setPageIndex(0)
        idleUntil { fragment.pdfFragment!!.pageIndex == 0 }
        fragment.setViewState(state)
        idleUntil { fragment.pdfFragment!!.pageIndex == 2 }
        assertEquals(2, fragment.pdfFragment!!.pageIndex)
    }

    @Test
    fun highlightMarksTheRectanglesOnThePageThroughTheAddedHighlighter() {
        val fragment = ComposePdfFragment()
        // Added before the fragment has its view: its marks reach the pages once it has.
        fragment.addDrawableProvider(SearchResultHighlighter(context))
        showDocument(fragment)
        // Left 100, top 700, right 300, bottom 650 in PDF coordinates, so its centre is (200, 675)
        // on page 0.
        val rect = RectF(100f, 700f, 300f, 650f)
        // The colour before any highlight, for the last comparison.
        val unmarked = pixelAt(fragment, rect)

        fragment.highlight(0, listOf(rect))
        // The centre pixel must equal the theme's search result background colour exactly.
        assertEquals(SearchResultHighlighterThemeConfiguration(context).searchResultBackgroundColor, pixelAt(fragment, rect))
        // No rectangles clear the page's marks.
        fragment.highlight(0, emptyList())
        assertEquals(unmarked, pixelAt(fragment, rect))
    }

    @Test
    fun toggleViewOpensAndClosesTheViewOfTheMenuItemAndHandsOnOtherItems() {
        val fragment = ComposePdfFragment()
        val clicked = mutableListOf<Int>()
        fragment.setOnToolbarItemClickListener { itemId -> clicked += itemId; true }
        showDocument(fragment)
        val views = fragment.pdfActivityViews!!

        // Opening a second view switches to it and hides the outline; toggling the active item
        // again closes it and leaves VIEW_NONE.
        fragment.toggleView(R.id.pspdf__menu_option_outline)
        assertEquals(PSPDFKitViews.Type.VIEW_OUTLINE, views.activeViewType)
        assertEquals(View.VISIBLE, views.outlineView.visibility)
        fragment.toggleView(R.id.pspdf__menu_pdf_outline_view_document_info)
        assertEquals(PSPDFKitViews.Type.VIEW_DOCUMENT_INFO, views.activeViewType)
        assertEquals(View.GONE, views.outlineView.visibility)
        fragment.toggleView(R.id.pspdf__menu_pdf_outline_view_document_info)
        assertEquals(PSPDFKitViews.Type.VIEW_NONE, views.activeViewType)
        // An item that stands for no view is the screen's own.
        fragment.toggleView(42)
        assertEquals(listOf(42), clicked)
    }

    @Test
    fun updateMenuConfigurationRunsTheCallbackUntilItStopsAndItsListenerHearsTheViews() {
        val fragment = ComposePdfFragment()
        showDocument(fragment)
        val shown = mutableListOf<View>()
        val listener = object : OnVisibilityChangedListener {
            override fun onShow(view: View) {
                shown += view
            }

            override fun onHide(view: View) = Unit
        }
        // Shared by both calls below, so the second call's single run takes it from 3 to 4.
        var runs = 0
        runBlocking {
            (fragment as CustomPdfActions).updateMenuConfiguration(context, listener) { (invokeCallback, result) ->
                if (++runs == 3) result.stopRecursion = true
                invokeCallback()
            }
        }
        assertEquals(3, runs)
        // A callback that does not ask to go on runs once.
        runBlocking { (fragment as CustomPdfActions).updateMenuConfiguration(context, null) { runs++ } }
        assertEquals(4, runs)
        fragment.toggleView(R.id.pspdf__menu_option_outline)
        // The listener given to the first call hears the outline shown, and nothing else has been
        // shown before it.
        assertEquals(listOf<View>(fragment.pdfActivityViews!!.outlineView), shown)
    }

    /**
     * Shows a two-page document with no setUp step, waiting for the document and then for page 0's
     * view.
     */
    private fun showDocument(fragment: ComposePdfFragment) {
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "Marked.pdf")
        PDDocument().use { document ->
            repeat(2) { document.addPage(PDPage()) }
            document.save(file)
        }
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        fragment.arguments = Bundle().apply {
            putParcelableArrayList(PdfUiParam.DOCUMENT_DESCRIPTORS, arrayListOf(DocumentDescriptor.fromUri(Uri.fromFile(file))))
            putParcelable(PdfUiParam.CONFIGURATION, PdfActivityConfiguration.Builder(context).build())
        }
        controller.get().supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        while (fragment.pdfFragment?.document == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        idle()
        idleUntil { (fragment.pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0) != null }
    }

    /** The colour that the first page shows at the centre of the rectangle (PDF coordinates). */
    private fun pixelAt(fragment: ComposePdfFragment, pdfRect: RectF): Int {
        // The page view draws what changed from its next frame on.
        idle()
        val page = (fragment.pdfFragment!!.viewCoordinator.getDocumentView()!!).getChildWithPageIndex(0)!!
        // mapRect writes the PDF rectangle, mapped into the page view's pixels, into the new
        // RectF, so the centre is taken in view coordinates.
        val viewRect = RectF().also { page.getPdfToViewTransformation(Matrix()).mapRect(it, pdfRect) }
        val bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
        // Draws the page view into an off-screen bitmap of its own size.
        page.draw(Canvas(bitmap))
        return bitmap.getPixel(viewRect.centerX().toInt(), viewRect.centerY().toInt())
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Robolectric draws no frames, so the layout that a recomposition asks for is run here.
        repeat(3) {
            Snapshot.sendApplyNotifications()
            // Runs Compose measure and layout on the first RootForTest found under the decor view,
            // if any.
            findRoot(controller.get().window.decorView)?.measureAndLayoutForTest()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /** Idles until the condition holds (the document loads on a background thread: bounded in real time), or, given none, for 300 frames. */
    private fun idleUntil(condition: (() -> Boolean)? = null) {
        // Only used when a condition is given: 30 seconds of real time.
        val deadline = System.currentTimeMillis() + 30_000
        var frames = 0
        // With no condition the loop runs 300 times of 20 ms, 6 seconds of looper time; with one
        // it ends when the condition holds or the deadline passes, and returns without failing
        // either way, leaving the caller's next assertion to check.
        while (if (condition == null) frames++ < 300 else System.currentTimeMillis() < deadline) {
            if (condition?.invoke() == true) break
            // Robolectric draws no frames: one is drawn here, so that page scrolls move on.
            controller.get().window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
    }

    /**
     * Depth-first: a view is tested before its children, the first RootForTest found is returned,
     * and null when there is none.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Merged nodes carry a button's label on the clickable node itself; nodes not placed are left
     * out.
     */
    private fun nodes() =
        findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.layoutInfo.isPlaced }
}

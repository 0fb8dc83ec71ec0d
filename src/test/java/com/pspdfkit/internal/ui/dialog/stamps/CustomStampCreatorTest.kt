/*
 * Drives the document screen under Robolectric from a tap with the stamp tool, through the stamp
 * picker's custom stamp creator, to the stamp written on the page. Each test opens a freshly
 * written one-page PDF in its own activity, and close tears that activity down. The test acts on
 * the screen with tap and Compose semantics actions, and reads it through nodes. nodes draws the
 * picker's Compose root before reading its merged semantics tree. idle flushes snapshot writes
 * before running the main looper, and waitFor repeats idle until a condition holds or 20 seconds
 * pass.
 */
package com.pspdfkit.internal.ui.dialog.stamps

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.annotations.StampAnnotation
import com.pspdfkit.annotations.stamps.PredefinedStampType
import com.pspdfkit.annotations.stamps.StampPickerItem
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The stamp picker's custom stamp creator, on the document screen's stamp tool. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CustomStampCreatorTest {
    /**
     * Gives each test a fresh directory for the generated PDF, which JUnit deletes after the test.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Set in openDocument before each test and run down in close; it is lateinit because the
     * activity can only be built once the file exists.
     */
    private lateinit var controller: ActivityController<PdfActivity>

    @Before
    fun openDocument() {
        // The cast picks the initialize overload that takes a String, with null as its value.
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "page.pdf")
        // Writes one blank 300 by 400 point page with PDFBox, so the test needs no fixture file.
        PDDocument().use { document ->
            document.addPage(PDPage(PDRectangle(300f, 400f)))
            document.save(file)
        }
        // setup() takes the activity through create, start and resume, with the intent that opens
        // the file's URI.
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        // The document can still be null right after setup, so the test waits before touching the
        // fragment.
        waitFor { controller.get().document != null }
    }

    @After
    fun close() {
        // Runs the lifecycle down so that the next test starts with its own activity.
        controller.pause().stop().destroy()
        // Lets work posted during destruction run before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theCustomStampTypedAndColouredInTheCreatorLandsOnThePageTapped() {
        val fragment = controller.get().pdfFragment!!
        val documentView = fragment.viewCoordinator.getDocumentView()!!
        // Page 0's child view gives the tap position in the document view's coordinates.
        val page = documentView.getChildWithPageIndex(0)!!
        // With the stamp tool active, a tap on the page is what shows the stamp picker that the
        // next lines look up.
        fragment.enterAnnotationCreationMode(AnnotationTool.STAMP)
        // Taps half way across the page and a quarter of its height down from its top, so the
        // point lies inside page 0's view.
        tap(documentView, page.left + page.width / 2f, page.top + page.height / 4f)
        // The !! fails the test if the tap did not show the picker dialog.
        val picker = StampPickerDialog.findFragment(controller.get().supportFragmentManager)!!
        // The picker offers a custom stamp: tapping it opens the creator in place of the grid.
        val data = picker.viewmodel.stampData.value
        // Adds a custom stamp item titled Custom to the picker's stamp data and keeps the existing
        // items; the grid layout shows custom items in a section of their own.
        picker.viewmodel.updateStampData(data.copy(items = data.items + StampPickerItem.fromPredefinedType(context, PredefinedStampType.CUSTOM).withTitle("Custom").build()))
        // The custom section becomes visible only after the new data reaches the layout, so the
        // click waits for it.
        waitFor { picker.requireDialog().findViewById<View>(R.id.pspdf__stamps_custom_section)?.visibility == View.VISIBLE }
        // Clicks the icon of the first view in the custom container, which is the entry for the
        // item added above.
        picker.requireDialog().findViewById<ViewGroup>(R.id.pspdf__custom_stamp_container)!!.getChildAt(0).findViewById<View>(R.id.pspdf__icon)!!.performClick()
        // Waits until the creator reports itself open and its text field, the node with a SetText
        // action, is in the semantics tree.
        waitFor { picker.stampPickerLayout!!.isCustomStampCreatorOpen && nodes { SemanticsActions.SetText in it.config }.isNotEmpty() }

        // No accept button until there is text; the colour picked is marked; typed text makes the stamp.
        assertTrue(nodes { it.config.getOrNull(SemanticsProperties.TestTag) == "fab_accept_custom_stamp" }.isEmpty())
        // Types the title through the field's SetText action; single() also checks that there is
        // exactly one text field.
        nodes { SemanticsActions.SetText in it.config }.single().config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Checked by Ann"))
        // Flushes the snapshot write and runs the looper, so the screen reacts to the new text.
        idle()
        // Clicks the first colour swatch, using the click action of the one child of the tagged
        // node that has OnClick.
        nodes { it.config.getOrNull(SemanticsProperties.TestTag) == "custom_stamp_color_picker_0" }.single()
            .children.single { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The check mark tagged with the same index marks that swatch as chosen.
        waitFor { nodes { it.config.getOrNull(SemanticsProperties.TestTag) == "custom_stamp_check_0" }.isNotEmpty() }
        // The accept button appears only once there is text; like the swatch, it is clicked
        // through a child node.
        waitFor { nodes { it.config.getOrNull(SemanticsProperties.TestTag) == "fab_accept_custom_stamp" }.isNotEmpty() }
        nodes { it.config.getOrNull(SemanticsProperties.TestTag) == "fab_accept_custom_stamp" }.single()
            .children.single { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
        // The stamp is added after accept, so the test waits until page 0 holds an annotation.
        waitFor { fragment.document!!.annotationProvider.getAnnotations(0).isNotEmpty() }

        // single() checks that exactly one annotation was added, and the cast checks that it is a
        // stamp.
        val stamp = fragment.document!!.annotationProvider.getAnnotations(0).single() as StampAnnotation
        // The text typed in the creator becomes the stamp's title.
        assertEquals("Checked by Ann", stamp.title)
        // It keeps the colour picked in the creator (the stamp tool's colour does not cover it).
        assertEquals(PresentationUtils.ANNOTATION_PICKER_DEFAULT_CUSTOM_STAMP_COLORS[0], stamp.color)
        // With date and time on, the stamp's subtitle holds them.
        assertTrue(!stamp.subtitle.isNullOrEmpty())
    }


    /**
     * Sends a down and an up 50 ms apart at the same point. The page child's position includes the
     * document view's scroll, so the scroll is subtracted to get coordinates relative to the view.
     */
    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x - view.scrollX, y - view.scrollY, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x - view.scrollX, y - view.scrollY, 0))
        // Runs the work that the gesture posted to the main looper.
        idle()
    }

    /** The semantics nodes of the picker's window, laid out as drawn. */
    private fun nodes(filter: (SemanticsNode) -> Boolean): List<SemanticsNode> {
        // Returns an empty list while no picker is shown, so waitFor conditions stay false instead
        // of throwing.
        val picker = StampPickerDialog.findFragment(controller.get().supportFragmentManager) ?: return emptyList()
        val root = findRoot(picker.requireDialog().window!!.decorView) ?: return emptyList()
        // Drawing into a throwaway bitmap makes any pending layout happen before the semantics
        // tree is read. maxOf(1, …) keeps the bitmap size valid while the root is still
        // zero-sized.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
        // Merged nodes put a control's tag, text and actions together, which the filters above
        // rely on.
        return (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter(filter)
    }

    /**
     * Searches depth-first for the first visible Compose root under the dialog's decor view,
     * skipping roots that are not visible.
     */
    private fun findRoot(view: View): View? =
        if (view is RootForTest && view.visibility == View.VISIBLE) view
        else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun idle() {
        // Announces snapshot writes made by the test, so recomposition is scheduled before the
        // looper runs.
        Snapshot.sendApplyNotifications()
        // Advances the paused main looper by 50 ms and runs the tasks that fall due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun waitFor(condition: () -> Boolean) {
        // The 20 seconds are wall-clock time; each round idles, checks, then sleeps 10 ms, so work
        // off the main looper can progress.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            if (condition()) return
            Thread.sleep(10)
        }
        // Fails the test once the deadline passes and the condition has never held.
        throw AssertionError("the screen did not come to the awaited state")
    }
}

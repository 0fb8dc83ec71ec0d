/*
 * Opens a real PdfActivity on a three-page PDF made with PdfBox and works the Compose bookmark
 * sheet through its semantics tree. The tests add bookmarks, jump to them, rename them,
 * swipe-delete them and drag-reorder them. Helpers find the Compose root inside the sheet's dialog
 * window, draw it so that it lays out, and query merged semantics nodes. Clicks invoke the OnClick
 * semantics action, while swipes and drags dispatch MotionEvents to that root. idle and waitFor
 * pump Compose snapshot notifications and the main looper until a condition holds or 20 seconds of
 * wall clock pass.
 */
package io.nutrient.internal.ui.bookmarks

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.DialogFragment
import com.pspdfkit.Nutrient
import com.pspdfkit.bookmarks.Bookmark
import com.pspdfkit.document.PdfDocumentLoader
import com.pspdfkit.R
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import java.util.UUID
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
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog

/** The bookmarks sheet as the document screen's toolbar opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class BookmarkListDialogTest {
    /**
     * A fresh folder for each test holds the generated and the saved PDFs.
     */
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Set in openDocument; close() uses it to end the activity after each test.
     */
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var activity: PdfActivity

    @Before
    fun openDocument() {
        // Frames come as the clock advances, so the spinner's endless animation leaves the looper idle between them.
        ShadowChoreographer.setPaused(true)
        // The cast selects the initialize overload that takes a String key; it runs before any
        // activity is built.
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "ferry.pdf")
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            document.save(file)
        }
        // setup() runs create, start and resume, but the document may not be loaded yet, so the
        // next step waits for it.
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        activity = controller.get()
        waitFor { activity.document != null }
    }

    @After
    fun close() {
        // Ends the activity, then lets pending main-looper work run for 100 ms of looper time.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun aBookmarkAddedOnAPageLeadsBackToIt() {
        // Index 2 is the third page, whose bookmark row is titled Page 3.
        activity.setPageIndex(2)
        waitFor { activity.pageIndex == 2 }
        openBookmarks()
        // An empty sheet shows just the No bookmarks text.
        assertEquals(listOf("No bookmarks"), nodes { it.text() == "No bookmarks" }.map { it.text() })

        click(nodes { it.tag() == "Add Bookmark Button" }.single())
        waitFor { row("Page 3") != null }
        // The bookmark is placed on the page shown when Add was pressed, index 2.
        assertEquals(listOf(2), bookmarks().map { it.pageIndex })

        dialog().dismiss()
        activity.setPageIndex(0)
        waitFor { activity.pageIndex == 0 }
        openBookmarks()
        // Outside edit mode, tapping the row goes to its page and closes the sheet: the fragment
        // is gone afterwards.
        click(row("Page 3")!!)
        waitFor { activity.pageIndex == 2 }
        assertTrue(activity.supportFragmentManager.findFragmentByTag(BookmarkListDialog.TAG) == null)
    }

    @Test
    fun aBookmarkAddedBelowTheRowsInViewComesIntoViewAndTheAddFinishes() {
        // More bookmarks than the sheet shows at once, all on the first page.
        repeat(8) { (activity.document as InternalPdfDocument).bookmarkProvider.addBookmark(Bookmark(UUID.randomUUID().toString(), null, 0)) }
        // The bookmark added next will be on the third page, unlike the eight on the first.
        activity.setPageIndex(2)
        waitFor { activity.pageIndex == 2 }
        openBookmarks()
        click(nodes { it.tag() == "Add Bookmark Button" }.single())
        // Its row shows (highlighted), and the add button no longer spins.
        waitFor { row("Page 3") != null && nodes { SemanticsProperties.ProgressBarRangeInfo in it.config }.isEmpty() }
    }

    @Test
    fun inEditModeATapRenamesInsteadOfGoingToThePageAndASwipeDeletes() {
        // The page is not changed first, so the bookmark goes on index 0, titled Page 1.
        openBookmarks()
        click(nodes { it.tag() == "Add Bookmark Button" }.single())
        waitFor { row("Page 1") != null }
        // Moving to index 1 lets the test show that a tap in edit mode does not go to the
        // bookmark's page.
        activity.setPageIndex(1)
        waitFor { activity.pageIndex == 1 }

        click(nodes { it.tag() == "Edit Bookmark Button" }.single())
        click(row("Page 1")!!)
        // The rename dialog has its own window, so nodes(rename) searches it instead of the sheet.
        val rename = ShadowDialog.getLatestDialog()
        // The text field is found by its SetText action, which is given the new name directly.
        nodes(rename) { SemanticsActions.SetText in it.config }.single()
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("Harbour"))
        // Applies the text change before OK is pressed.
        idle()
        click(nodes(rename) { it.text() == "OK" }.single())
        waitFor { row("Harbour") != null }
        // Still on index 1: the edit-mode tap renamed the bookmark and did not navigate.
        assertEquals(1, activity.pageIndex)
        assertEquals(listOf("Harbour"), bookmarks().map { it.name })

        // Swiping from the row's end to its start is expected to delete the only bookmark and
        // bring back the empty text.
        swipeToStart(row("Harbour")!!)
        waitFor { bookmarks().isEmpty() && nodes { it.text() == "No bookmarks" }.isNotEmpty() }
    }

    @Test
    fun aBookmarkDraggedBelowAnotherStaysThereWhenTheSheetOpensAgainAndInTheSavedDocument() {
        openBookmarks()
        // First bookmark on index 0, then a second one on index 1 after the sheet is reopened.
        click(nodes { it.tag() == "Add Bookmark Button" }.single())
        waitFor { row("Page 1") != null }
        dialog().dismiss()
        activity.setPageIndex(1)
        waitFor { activity.pageIndex == 1 }
        openBookmarks()
        click(nodes { it.tag() == "Add Bookmark Button" }.single())
        waitFor { row("Page 2") != null }

        click(nodes { it.tag() == "Edit Bookmark Button" }.single())
        // The drag handle sits at the row's end, inside its padding.
        val first = row("Page 1")!!.boundsInRoot
        // 28 dp converted to pixels with the display density; at density 2, for example, the press
        // lands 56 px left of the row's right edge.
        val handleX = first.right - 28 * context.resources.displayMetrics.density
        // Moves straight down by one row height from the first row's centre, onto the row below.
        drag(handleX, first.center.y, handleX, first.center.y + first.height)
        // Rows in top-to-bottom order: Page 2 is now above Page 1.
        waitFor { rows() == listOf("Page 2", "Page 1") }

        dialog().dismiss()
        // Lets the dismissal finish before the sheet is opened again.
        idle()
        openBookmarks()
        waitFor { rows() == listOf("Page 2", "Page 1") }

        val saved = File(folder.root, "saved.pdf")
        // Saving to a new path and reopening it checks what the file holds, not just the open
        // document's provider.
        activity.document!!.save(saved.path)
        val reopened = PdfDocumentLoader.openDocument(context, Uri.fromFile(saved)) as InternalPdfDocument
        // Sorted by sortKey, the saved bookmarks point to index 1 then index 0, the dragged order.
        assertEquals(listOf(1, 0), reopened.bookmarkProvider.bookmarks.sortedBy { it.sortKey }.map { it.pageIndex })
    }

    /**
     * A bookmark row is a clickable node with exactly two texts, its title first; sorting by top
     * edge gives the on-screen order.
     */
    private fun rows() = nodes { SemanticsActions.OnClick in it.config && it.texts().size == 2 }
        .sortedBy { it.boundsInRoot.top }.map { it.texts().first() }

    /** Drags the node from its end to the sheet's start edge, as a finger would. */
    private fun swipeToStart(node: SemanticsNode) {
        val bounds = node.boundsInRoot
        // Starts and ends 4 px inside the row's edges so both points stay on the row.
        drag(bounds.right - 4, bounds.center.y, bounds.left + 4, bounds.center.y)
    }

    /** A finger put down at one point of the sheet and lifted at another, in ten moves. */
    private fun drag(fromX: Float, fromY: Float, toX: Float, toY: Float) {
        // Events go to the Compose root in the dialog window, whose coordinates match
        // boundsInRoot.
        val root = findRoot(dialog().window!!.decorView)!!
        // Each event uses the current uptime as both its down and event time; after each one the
        // looper advances 16 ms, about one frame.
        var time = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float) {
            val event = MotionEvent.obtain(time, time, action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            time = SystemClock.uptimeMillis()
        }
        send(MotionEvent.ACTION_DOWN, fromX, fromY)
        // Step i of 10 lies i tenths of the way; from y 100 to y 300, for example, step 3 is at y
        // 160.
        for (step in 1..10) send(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * step / 10, fromY + (toY - fromY) * step / 10)
        send(MotionEvent.ACTION_UP, toX, toY)
    }

    private fun bookmarks() = (activity.document as InternalPdfDocument).bookmarkProvider.bookmarks

    private fun openBookmarks() {
        idle()
        // Opens the sheet through the main toolbar's bookmarks item; performIdentifierAction
        // returns true only when the item was handled.
        assertTrue(activity.findViewById<Toolbar>(R.id.pspdf__toolbar_main)!!.menu.performIdentifierAction(R.id.pspdf__menu_pdf_outline_view_bookmarks, 0))
        // Waits until the fragment is added and its dialog shows at least one semantics node.
        waitFor { activity.supportFragmentManager.findFragmentByTag(BookmarkListDialog.TAG) != null && nodes { true }.isNotEmpty() }
    }

    /**
     * requireDialog throws when the fragment is absent or has no dialog; nodes() turns that case
     * into an empty list.
     */
    private fun dialog() = (activity.supportFragmentManager.findFragmentByTag(BookmarkListDialog.TAG) as DialogFragment).requireDialog()

    /** The clickable row of the list that shows the given title. */
    private fun row(title: String) = nodes { SemanticsActions.OnClick in it.config && it.texts().firstOrNull() == title }.singleOrNull()

    private fun click(node: SemanticsNode) {
        // Invokes the node's click action instead of sending touches, then idles so the result
        // shows.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun nodes(dialog: Dialog? = null, filter: (SemanticsNode) -> Boolean): List<SemanticsNode> {
        // Without a dialog argument the sheet's dialog is used; with no sheet shown, or no Compose
        // root found, the result is empty.
        val root = findRoot((dialog ?: runCatching { dialog() }.getOrNull() ?: return emptyList()).window!!.decorView) ?: return emptyList()
        // Drawing lays the sheet out, and its list composes the rows that fit.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
        // Merged semantics gather a row's texts onto its clickable node, which texts(), row() and
        // rows() rely on.
        return (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter(filter)
    }

    /**
     * Depth-first search for the first view in the hierarchy that is a Compose root.
     */
    private fun findRoot(view: View): View? =
        if (view is RootForTest) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * All Text values of a node, or an empty list when it has none.
     */
    private fun SemanticsNode.texts() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text }

    private fun SemanticsNode.text() = texts().joinToString()

    private fun SemanticsNode.tag() = config.getOrNull(SemanticsProperties.TestTag)

    private fun idle() {
        // Delivers pending snapshot changes so recomposition is scheduled before the looper runs
        // for 50 ms.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /** Lets the main looper run, and the screen draw its scrolling, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // One bitmap, sized once and at least 1 by 1 so that createBitmap gets positive sizes,
        // takes every draw of the window.
        val window = activity.window.decorView
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
        // 20 seconds of wall clock; each pass also advances the looper clock 50 ms, and the sleep
        // gives real time to background work.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            idle()
            window.draw(Canvas(screen))
            if (condition()) return
            Thread.sleep(10)
        }
        throw AssertionError("the screen did not come to the awaited state")
    }
}

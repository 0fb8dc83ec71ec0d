/*
 * Opens a real PdfActivity on a four-page PDF built in a temporary folder, opens the thumbnail
 * grid from the toolbar and taps a thumbnail. It checks the zoom in and out, that the document
 * view is hidden from accessibility while the grid covers it, and the page shown afterwards.
 * Compose semantics nodes are found by walking the window's view tree for RootForTest views.
 * waitFor pumps snapshot notifications, the main looper and a draw until a condition holds.
 * openDocument must finish before each test, and close tears the activity down.
 */
package io.nutrient.internal.ui.thumbnailgrid

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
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
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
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
import org.robolectric.shadows.ShadowChoreographer

/** The thumbnail grid as the document screen's toolbar opens it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ThumbnailGridTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var activity: PdfActivity

    @Before
    fun openDocument() {
        // With the choreographer paused, frames come only as the main looper is idled, which
        // waitFor does in 50 ms steps.
        ShadowChoreographer.setPaused(true)
        // The cast picks the overload taking a String key.
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "atlas.pdf")
        PDDocument().use { document ->
            repeat(4) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            document.save(file)
        }
        // setup() creates, starts and resumes the activity, but the document loads after that,
        // hence the wait below.
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        activity = controller.get()
        waitFor { activity.document != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        // Lets main-looper work posted during destruction run before the next test starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun aPageTappedInTheGridIsShownAndTheGridCloses() {
        activity.setPageIndex(1)
        waitFor { activity.pageIndex == 1 }
        val documentView = activity.pdfFragment!!.viewCoordinator.getDocumentView()!!
        // performIdentifierAction returns true only when the menu item is handled.
        assertTrue(activity.findViewById<Toolbar>(R.id.pspdf__toolbar_main)!!.menu.performIdentifierAction(R.id.pspdf__menu_option_thumbnail_grid, 0))
        assertEquals(PSPDFKitViews.Type.VIEW_THUMBNAIL_GRID, activity.pspdfKitViews.activeViewType)
        // The grid opens out of the page shown: the page flies into its cell, then the grid covers the document.
        waitFor { node(ThumbnailGridTestTags.pageZoom(1)) != null }
        waitFor { documentView.importantForAccessibility == View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS }
        // The current page is highlighted, and each page's thumbnail is drawn.
        waitFor { node(ThumbnailGridTestTags.itemHighlight(1)) != null }
        // Labels are 1-based, so "Page 4" is the thumbnail of index 3.
        waitFor { nodes { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Page 4") }.isNotEmpty() }

        // Runs the click action directly instead of dispatching a touch.
        node(ThumbnailGridTestTags.item(3))!!.config[SemanticsActions.OnClick].action!!.invoke()
        // The active view type resets as soon as the tap is handled, before the zoom-out finishes.
        assertEquals(PSPDFKitViews.Type.VIEW_NONE, activity.pspdfKitViews.activeViewType)
        // The grid zooms back into the page tapped, shown in the document.
        waitFor { node(ThumbnailGridTestTags.pageZoom(3)) != null }
        assertEquals(3, activity.pageIndex)
        val grid = activity.pspdfKitViews.thumbnailGridView!!
        waitFor { grid.visibility == View.GONE }
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO, documentView.importantForAccessibility)
        assertEquals(3, activity.pageIndex)
    }

    /**
     * Returns null both when no node has the tag and when several do, so waitFor keeps looping on
     * a duplicated tag.
     */
    private fun node(tag: String) = nodes { it.config.getOrNull(SemanticsProperties.TestTag) == tag }.singleOrNull()

    /** The nodes of the screen's Compose views, laid out as drawn. */
    private fun nodes(filter: (SemanticsNode) -> Boolean): List<SemanticsNode> =
        roots(activity.window.decorView).flatMap { (it as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }.filter(filter)

    /**
     * Stops at the first RootForTest on each branch rather than looking inside it.
     */
    private fun roots(view: View): List<View> =
        if (view is RootForTest) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { roots(group.getChildAt(it)) } }.orEmpty()

    /** Lets the main looper run, and the screen draw, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        val window = activity.window.decorView
        // The size is at least 1x1 because createBitmap rejects zero sizes, and the window can
        // measure zero before layout.
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
        // Gives up after 20 seconds of wall time, not looper time.
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            // Publishes snapshot state changes made outside composition, so recomposition gets
            // scheduled.
            Snapshot.sendApplyNotifications()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            window.draw(Canvas(screen))
            if (condition()) return
            // Gives work off the main thread, such as document loading and thumbnail rendering,
            // real time to progress.
            Thread.sleep(10)
        }
        throw AssertionError("the screen did not come to the awaited state")
    }
}

/*
 * Robolectric tests, drawn with native graphics, for the annotations page of the outline on the
 * document screen, using a three-page PDF of 300 by 400 point pages. The first test adds
 * annotations through the document's provider, opens the outline and reads the Compose semantics
 * tree to check the page headers, the footer count and what a tap does. The second test skips the
 * screen, drives AnnotationListProvider directly with a stubbed licence and checks that a
 * reordered list changes the provider's order. waitFor is the shared pump: it flushes snapshot
 * writes, idles the looper and draws the window until a condition holds or 20 seconds pass.
 */
package com.pspdfkit.internal.views.outline.annotations

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.viewpager.widget.ViewPager
import com.pspdfkit.Nutrient
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.NoteAnnotation
import com.pspdfkit.annotations.SquareAnnotation
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.jni.NativeLicenseFeatures
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.utilities.Features
import com.pspdfkit.ui.PSPDFKitViews
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import java.util.EnumSet
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The outline's annotations page on the document screen. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AnnotationListViewTest {
    @get:Rule val folder = TemporaryFolder()
    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var controller: ActivityController<PdfActivity>
    private lateinit var activity: PdfActivity

    @Before
    fun openDocument() {
        Nutrient.initialize(context, null as String?)
        val file = File(folder.root, "pages.pdf")
        PDDocument().use { document ->
            repeat(3) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            document.save(file)
        }
        controller = Robolectric.buildActivity(PdfActivity::class.java, PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file)).build()).setup()
        activity = controller.get()
        waitFor { activity.document != null }
    }

    @After
    fun close() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun listsTheAnnotationsPageByPageAndGoesToTheOneTapped() {
        val provider = activity.document!!.annotationProvider
        // The top of the rectangle is the larger y value, because PDF page space counts y upward
        // from the bottom edge.
        provider.addAnnotationToPage(SquareAnnotation(0, RectF(20f, 380f, 120f, 300f)))
        // Page index 2 is the third page, which appears as "Page 3" in the list.
        provider.addAnnotationToPage(NoteAnnotation(2, RectF(20f, 380f, 52f, 348f), "Look here", null))
        activity.pspdfKitViews.toggleView(PSPDFKitViews.Type.VIEW_OUTLINE)
        val outline = activity.pspdfKitViews.outlineView!!
        waitFor { outline.pagerAdapter != null }
        // The annotation list's position among the outline pages is searched for rather than
        // assumed.
        val page = outline.pagerAdapter!!.pages.indexOfFirst { it is AnnotationListView }
        // Switching the pager to that page lets the list compose and lay out so its semantics can
        // be read.
        findPager(outline)!!.currentItem = page
        val list = outline.pagerAdapter!!.pages[page]

        // Each page with annotations gets its header, then its annotations; the footer counts them.
        waitFor { texts(list).containsAll(listOf("Page 1", "Page 3", "2 annotations")) }
        // Headers come in page order, and no header appears for the page without annotations.
        assertEquals(listOf("Page 1", "Page 3"), texts(list).filter { it.startsWith("Page ") })
        // Clickable merged nodes sorted top to bottom are the annotation rows. With one square and
        // one note there are two, and items[1] is the note.
        val items = nodes(list) { SemanticsActions.OnClick in it.config }.sortedBy { it.boundsInRoot.top }
        assertEquals(2, items.size)

        // Tapping the note goes to its page.
        items[1].config[SemanticsActions.OnClick].action!!.invoke()
        // A tap both moves to the note's page and closes the outline, so the two conditions are
        // awaited together.
        waitFor { activity.pageIndex == 2 && activity.pspdfKitViews.activeViewType == PSPDFKitViews.Type.VIEW_NONE }
    }

    @Test
    fun aReorderedListGivesThePageItsOrderTopMostFirst() {
        // Reordering rests on the licence's annotation editing.
        val features = Modules::class.java.getDeclaredField("features").apply { isAccessible = true }
        features.set(null, object : Features() {
            override fun hasLicenseFeature(feature: NativeLicenseFeatures) = feature == NativeLicenseFeatures.ANNOTATION_EDITING
        })
        try {
            reorder()
        } finally {
            features.set(null, null)
        }
    }

    private fun reorder() {
        val document = activity.document as InternalPdfDocument
        val bottom = SquareAnnotation(0, RectF(20f, 380f, 120f, 300f))
        val top = SquareAnnotation(0, RectF(40f, 360f, 140f, 280f))
        // Both squares lie on page 0, and top is added last.
        document.annotationProvider.addAnnotationToPage(bottom)
        document.annotationProvider.addAnnotationToPage(top)
        // The listener does nothing because the test reads the items returned by the direct call.
        val listener = object : AnnotationListProvider.AnnotationProviderListener {
            override fun onAnnotationsUpdated(annotationList: List<ListItem>, isAnnotationUpdateInProgress: Boolean) {}
        }
        val list = AnnotationListProvider(EnumSet.of(AnnotationType.SQUARE), listener, null, context)
        list.document = document
        list.configuration = activity.configuration.configuration
        // The item query is a suspend function, so runBlocking waits for it on the test thread.
        val items = runBlocking { list.getAnnotationListItemsForPage(document, 0) }
        // The list shows the annotation added last first, which is the reverse of the order in
        // which they were added.
        assertEquals(listOf(top, bottom), items.map { it.annotation })

        // Moving the bottom one to the head of the list draws it last, over the other.
        list.commitReorder(items.reversed())
        // The provider's order is the reverse of the committed list: [bottom, top] becomes [top,
        // bottom]. The test polls because the commit is not awaited here.
        waitFor { document.annotationProvider.getAnnotations(0) == listOf(top, bottom) }
    }

    /**
     * Depth-first search that returns the first ViewPager under the view, or null when there is
     * none.
     */
    private fun findPager(view: View): ViewPager? =
        view as? ViewPager ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findPager(group.getChildAt(it)) } }

    /**
     * Collects every text node in on-screen order and flattens each node's text list into plain
     * strings.
     */
    private fun texts(view: View): List<String> =
        nodes(view) { SemanticsProperties.Text in it.config }.sortedBy { it.boundsInRoot.top }.flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    /** The semantics nodes of the page's Compose view, laid out as drawn. */
    private fun nodes(view: View, filter: (SemanticsNode) -> Boolean): List<SemanticsNode> {
        // Returns an empty list while no Compose root exists yet, so a waitFor condition can
        // simply fail and retry.
        val root = findRoot(view) ?: return emptyList()
        // Draws the root once before reading semantics. The bitmap is at least 1 by 1 because
        // createBitmap rejects a zero width or height.
        root.draw(Canvas(Bitmap.createBitmap(maxOf(1, root.width), maxOf(1, root.height), Bitmap.Config.ARGB_8888)))
        // With merging, each clickable row carries its children's text and actions as one node.
        return (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter(filter)
    }

    private fun findRoot(view: View): View? =
        if (view is RootForTest) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun idle() {
        // Sends the pending snapshot writes so recomposition is scheduled, then lets 50 ms of
        // looper time run it.
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    /**
     * Each pass flushes, draws the whole window and then checks the condition. If it never holds
     * within 20 seconds, the method fails with AssertionError instead of returning.
     */
    private fun waitFor(condition: () -> Boolean) {
        val window = activity.window.decorView
        // The bitmap is sized once from the window as it is when the call starts.
        val screen = Bitmap.createBitmap(maxOf(1, window.width), maxOf(1, window.height), Bitmap.Config.ARGB_8888)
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

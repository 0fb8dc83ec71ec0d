/*
 * Checks that a document read through a content data provider loads into the Compose document
 * view, with the status bar scrim layered over it. The test writes a two-page PDF with PDFBox and
 * sets Compose content on a Robolectric FragmentActivity. That content remembers a DocumentState,
 * renders ImageDocumentView as the backdrop source and places NutrientDocumentStatusBarScrim on
 * top, with both sharing one backdrop state. Loading finishes on a background thread, so idleUntil
 * polls in real time while it flushes snapshots, draws the window and advances the main looper.
 * The test then checks the loaded document, the state's title, toolbars and configuration, the
 * scrim's semantics tag and two values of statusBarScrimIntensity.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.FragmentActivity
import com.pspdfkit.Nutrient
import com.pspdfkit.compose.toolbar.composables.STATUS_BAR_SCRIM_TEST_TAG
import com.pspdfkit.compose.toolbar.composables.nutrientBackdropSource
import com.pspdfkit.compose.toolbar.composables.rememberNutrientBackdropState
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.document.providers.ContentResolverDataProvider
import com.pspdfkit.jetpack.compose.interactors.DefaultListeners
import com.pspdfkit.jetpack.compose.interactors.DocumentManagerKt
import com.pspdfkit.jetpack.compose.interactors.DocumentState
import com.pspdfkit.jetpack.compose.interactors.DocumentStateKt
import com.pspdfkit.jetpack.compose.views.ImageDocumentViewKt
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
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

/** The fragment-based Compose document view over a data provider's document, with the SDK's status bar scrim over it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h600dp-mdpi")
class NutrientDocumentStatusBarScrimTest {
    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so the PDF written
     * below never outlives its test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Only the test assigns this, once it has built the activity; closeScreen reads it after every
     * test.
     */
    private lateinit var controller: ActivityController<FragmentActivity>

    @After
    fun closeScreen() {
        // Walks the activity back through the lifecycle in order. Advancing the main looper then
        // runs the work that the teardown posted, before the next test starts.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theDocumentOfADataProviderShowsAndItsStateFollowsTheToolbarsAndPagesUnderTheScrim() {
        // Initialisation must come before the activity and the document state are built, since
        // both use the SDK.
        Nutrient.initialize(RuntimeEnvironment.getApplication(), null as String?)
        // setup() drives the activity through create, start and resume, so setContent below
        // attaches to a live window.
        controller = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        val file = File(folder.root, "harbour.pdf")
        // Two 300 by 400 point pages; the page count assertion later expects exactly 2.
        PDDocument().use { document ->
            repeat(2) { document.addPage(PDPage(PDRectangle(300f, 400f))) }
            document.save(file)
        }
        // Set from the document listener's load callback and polled by idleUntil; null means the
        // document has not loaded yet.
        var loaded: PdfDocument? = null
        // Assigned during the first composition and read only after idleUntil returns, by which
        // point composition has run.
        lateinit var state: DocumentState
        controller.get().setContent {
            // The provider reads the temp file through a file Uri, and the state takes its title
            // from that provider's document.
            state = DocumentStateKt.rememberDocumentState(ContentResolverDataProvider(Uri.fromFile(file)), null, currentComposer, 0, 2)
            // The load callback is the only listener passed; every other listener slot is null.
            val listener = DefaultListeners.INSTANCE.documentListeners(
                { document: PdfDocument -> loaded = document }, null, null, null, null, null, null, null, null, null, null, currentComposer, 0, 0, 2047 and 1.inv())
            // The document manager wraps the listener, so the view reports the load through it.
            val manager = DocumentManagerKt.getDefaultDocumentManager(listener, null, null, null, currentComposer, 0, 14)
            // One backdrop state links the two children: the document view is registered as its
            // source and the scrim receives it, so the scrim can work from what lies behind it.
            val backdrop = rememberNutrientBackdropState()
            // Box draws its later children on top, so the scrim lies over the document view.
            Box {
                ImageDocumentViewKt.ImageDocumentView(state, Modifier.fillMaxSize().nutrientBackdropSource(backdrop), manager, currentComposer, 0, 0)
                NutrientDocumentStatusBarScrim(state, backdrop)
            }
        }
        // Both conditions are needed: the load callback has fired, and layout has reported where
        // the content's top lies in the window.
        idleUntil { loaded != null && state.contentTopInWindowPx.value != null }

        // The document comes from the provider, under its title; the state holds the fragment's toolbars, its configuration and where its first page lies.
        assertEquals(2, loaded!!.pageCount)
        // The expected title keeps the file's extension, unlike the title shown in the activity
        // test.
        assertEquals("harbour.pdf", state.title)
        assertNotNull(state.toolbarCoordinator.value)
        assertTrue(state.currentConfiguration!!.isDefaultToolbarEnabled)
        // The scrim is found by its test tag among unmerged semantics nodes, so the tag is read on
        // its own node.
        assertTrue(nodes().any { it.config.getOrNull(SemanticsProperties.TestTag) == STATUS_BAR_SCRIM_TEST_TAG })
        // With the default toolbar on, the scrim stays clear wherever the content lies.
        assertEquals(0f, statusBarScrimIntensity(true, 0, 24, true))
        assertEquals(1f, statusBarScrimIntensity(false, 0, 24, true))
    }

    /**
     * Polls the condition every pass, sleeping about 5 ms of real time and advancing the looper by
     * 20 ms. It throws once 20 seconds of wall-clock time pass without success.
     */
    private fun idleUntil(condition: () -> Boolean) {
        // The document loads on a background thread, in real time: the wait is measured in real time too.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (condition()) return
            Thread.sleep(5)
            // Pushes snapshot writes made on other threads, such as the document load, so that
            // recomposition is scheduled.
            Snapshot.sendApplyNotifications()
            // Draws the whole window into a bitmap of its own size, so layout and drawing run
            // without a real frame. This is how layout fills contentTopInWindowPx.
            controller.get().window.decorView.let { it.draw(Canvas(Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888))) }
            // Runs the main-looper tasks that come due in the next 20 ms of shadow time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        throw AssertionError("the screen did not come to the awaited state")
    }

    /**
     * Searches the view tree depth-first and returns the first view that implements RootForTest,
     * which is the Compose host. Returns null when the tree has none.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * The !! fails the test at once if no Compose root is attached.
     */
    private fun nodes() = findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
}

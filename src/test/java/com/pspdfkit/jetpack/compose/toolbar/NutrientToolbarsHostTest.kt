/*
 * Tests the document screen's Compose toolbars inside the full PdfActivity and in a bare
 * ComponentActivity, both under Robolectric. open() writes a one-page PDF, starts PdfActivity on
 * it with an optional configuration and loops until the document is set. It then calls idle() to
 * flush snapshots and force measure and layout, since no frames are drawn. The first test reads
 * the placed, merged semantics nodes to find the title text and to trigger the outline item's
 * click action, then reopens the screen without the default toolbar. The second test hosts the
 * toolbars over a coordinator alone and reads the dock position stored in the SDK's preferences.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pspdfkit.Nutrient
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import com.pspdfkit.configuration.activity.PdfActivityConfiguration
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.PdfActivity
import com.pspdfkit.ui.PdfActivityIntentBuilder
import com.pspdfkit.ui.toolbar.ToolbarDockPosition
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import java.io.File
import java.time.Duration
import kotlinx.collections.immutable.persistentListOf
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

/** The document screen's Compose toolbars, hosted over its toolbar coordinator. */
@RunWith(RobolectricTestRunner::class)
class NutrientToolbarsHostTest {
    /**
     * A fresh temp folder for each test's PDF, deleted after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    /**
     * Used for SDK initialisation, string lookups, intents and preferences.
     */
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Assigned only by open(); the drag test never calls it, which is why closeScreen checks
     * isInitialized.
     */
    private lateinit var controller: ActivityController<PdfActivity>

    /**
     * Every call rewrites the same file and reassigns controller. Any earlier screen must already
     * be destroyed, as the first test does before it reopens.
     */
    private fun open(configuration: PdfActivityConfiguration? = null): PdfActivity {
        Nutrient.initialize(context, null as String?)
        // The file is named with an extension, and the test expects the toolbar title to show it
        // without one.
        val file = File(folder.root, "Report.pdf")
        PDDocument().use {
            it.addPage(PDPage())
            it.save(file)
        }
        val intent = PdfActivityIntentBuilder.fromUri(context, Uri.fromFile(file))
        // With a null configuration the intent keeps the builder's defaults.
        configuration?.let { intent.configuration(it) }
        controller = Robolectric.buildActivity(PdfActivity::class.java, intent.build()).setup()
        // No time limit applies here: each pass advances the looper 50 ms until the activity
        // reports a document.
        while (controller.get().document == null) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        idle()
        return controller.get()
    }

    @After
    fun closeScreen() {
        // The guard covers tests that never open the document screen.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theMainToolbarShowsTheDocumentsTitleAndItsItemsRunTheScreensActions() {
        // The screen hosts the toolbars by default.
        open()
        // The message lists every text found, so a failure shows what the toolbar held.
        assertTrue(texts().toString(), texts().contains("Report"))

        // Matches the node whose first content description equals the SDK's outline string;
        // first() throws if no placed node has it.
        val outline = nodes().first { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() == context.getString(R.string.pspdf__outline) }
        // Calls the semantics click action directly instead of sending a touch; the !! fails if
        // the node has no action.
        outline.config[SemanticsActions.OnClick].action!!.invoke()
        // Runs the work the click posted, so the outline view can be shown before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(controller.get().pspdfKitViews.outlineView!!.isShown)
        // Closes the first screen before open() reassigns controller, since closeScreen only tears
        // down the latest activity.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        // Without the default toolbar, the screen hosts none and shows its action bar.
        val activity = open(PdfActivityConfiguration.Builder(context).defaultToolbarEnabled(false).build())
        // The main toolbar's parent is the container that would also hold a ComposeView host.
        val root = activity.findViewById<View>(R.id.pspdf__toolbar_main)!!.parent as ViewGroup
        // Only direct children are checked, so no ComposeView sits beside the main toolbar.
        assertTrue((0 until root.childCount).none { root.getChildAt(it) is ComposeView })
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.pspdf__toolbar_main)!!.visibility)
    }

    // A dragged contextual toolbar's place is kept for its kind, by side.
    @Test
    fun aDraggedContextualToolbarsPlaceIsKeptForItsKind() {
        // A plain ComponentActivity is enough here, because the coordinator comes from the
        // activity extension and not from PdfActivity.
        val hostController = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = hostController.get()
        val coordinator = activity.nutrientToolbarCoordinator()
        // The coordinator is created before the view, and the same instance is passed in, so items
        // shown on it reach this host.
        activity.setContentView(nutrientToolbarsComposeView(activity, coordinator, draggable = true))
        val item = ToolbarItem.Button("pen", 11, "Pen")
        // The toolbar is shown at the End side, which the stored position below reports as RIGHT.
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.Annotation, persistentListOf(item), position = ToolbarPosition.End))
        // 500 ms of looper time lets composition run and write the position to preferences.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val preferences = PSPDFKitPreferences.get(context)
        // TOP is passed as the fallback, so this check can only pass if RIGHT was actually stored
        // for the annotation toolbar.
        assertEquals(ToolbarDockPosition.RIGHT, preferences.getLastToolbarPosition(R.id.pspdf__annotation_toolbar, ToolbarDockPosition.TOP))
        // Another kind keeps its own place.
        assertEquals(ToolbarDockPosition.TOP, preferences.getLastToolbarPosition(R.id.pspdf__content_editing_toolbar, ToolbarDockPosition.TOP))
        // This test owns its own controller, so it tears it down here instead of leaving it to
        // closeScreen.
        hostController.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * First advances the looper by 500 ms, so posted work and delayed effects run before the
     * layout rounds.
     */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        // Robolectric draws no frames, so the layout that a recomposition asks for is run here.
        repeat(3) {
            Snapshot.sendApplyNotifications()
            // When the tree holds no Compose root, the round skips layout.
            findRoot(controller.get().window.decorView)?.measureAndLayoutForTest()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    /**
     * Same depth-first search as in the scrim test: it returns the first RootForTest view, or
     * null.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Merged semantics put a button's text and description on one node. The filter drops nodes
     * that are not placed, so hidden items do not count.
     */
    private fun nodes(): List<SemanticsNode> =
        findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.layoutInfo.isPlaced }

    /**
     * Flattens every Text property of those nodes into plain strings; nodes without text add
     * nothing.
     */
    private fun texts(): List<String> = nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }
}

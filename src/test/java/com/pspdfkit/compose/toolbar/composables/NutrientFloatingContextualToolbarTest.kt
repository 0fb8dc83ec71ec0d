/*
 * Checks the floating contextual toolbar under Robolectric by composing it over a real coordinator
 * and a shared FloatingToolbarState. Each test drives the toolbar through the coordinator, then
 * reads the Compose semantics tree to see what is shown. Setup registers an action listener before
 * composing, so every ToolbarAction the coordinator reports lands in actions in order. Helpers
 * find the Compose root in the activity's view tree and list labelled clickable nodes from left to
 * right. A click invokes the node's OnClick semantics action directly rather than sending a touch,
 * then idles so the result can settle.
 */
package com.pspdfkit.compose.toolbar.composables

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import java.time.Duration
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The floating contextual toolbar as the document screen shows it over a coordinator. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h400dp-mdpi")
class NutrientFloatingContextualToolbarTest {
    /**
     * Dispatchers.Unconfined starts launched work at once on the calling test thread, so
     * coordinator updates take effect without a separate dispatcher being run.
     */
    private val coordinator = ToolbarCoordinator(CoroutineScope(Dispatchers.Unconfined))
    /**
     * Holds every action the coordinator reports, in order; it is filled by the listener added in
     * showToolbar.
     */
    private val actions = mutableListOf<ToolbarAction>()
    /**
     * The ids 11 and 12 are what ItemClicked reports, as the first test checks for Bold.
     */
    private val bold = ToolbarItem.Button("bold", 11, "Bold")
    private val italic = ToolbarItem.Button("italic", 12, "Italic")
    /**
     * Shared between the composable and the tests; it starts at Bottom, which the second test
     * expects the contextual toolbar to move away from.
     */
    private val state = FloatingToolbarState(FloatingToolbarEdge.Bottom)
    private lateinit var controller: ActivityController<ComponentActivity>

    @Before
    fun showToolbar() {
        // The listener is added before anything is shown, so even the first click is recorded.
        coordinator.addActionListener { actions += it }
        // setup() drives the activity through create, start and resume, so setContent composes
        // into a live window.
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            // Zero insets leave no space for system bars, so the pill's placement depends only on
            // the configured screen size.
            NutrientFloatingContextualToolbar(coordinator, state = state, windowInsets = WindowInsets(0, 0, 0, 0))
        }
        // Lets the first composition apply before any test step runs.
        idle()
    }

    @After
    fun closeScreen() {
        // Tears the activity down, then runs main-looper work posted during destroy so it cannot
        // spill into the next test.
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Test
    fun theContextualToolbarShowsItsItemsWithTheCloseItemAndReportsClicksWithItsKind() {
        // No buttons are shown while no contextual toolbar is set.
        assertEquals(emptyList<String>(), buttons())
        // With the back-button layout turned off, the close item follows the items, so sorted left
        // to right it comes after Bold.
        coordinator.showContextualToolbar(
            ContextualToolbarState(ContextualToolbarKind.ContentEditing, persistentListOf(bold), usesBackButtonWhenHorizontal = false),
        )
        // A long idle lets the toolbar finish appearing before the tree is read.
        idle(1000)
        assertEquals(listOf("Bold", "Close"), buttons())

        click("Bold")
        click("Close")
        // The close item is reported as an ordinary ItemClicked carrying the close button's
        // resource id and the toolbar's kind, not as a separate action type.
        assertEquals(
            listOf(
                ToolbarAction.ItemClicked(11, ContextualToolbarKind.ContentEditing),
                ToolbarAction.ItemClicked(R.id.pspdf__toolbar_close_button, ContextualToolbarKind.ContentEditing),
            ),
            actions,
        )
        // Hiding the toolbar removes every button from the tree again.
        coordinator.hideContextualToolbar()
        idle(1000)
        assertEquals(emptyList<String>(), buttons())
    }

    // The pill docked at the bottom, which the contextual toolbar does not allow, moves to the top.
    // 200 px leave it three slots: the drag handle, the close item (first, as a back button) and
    // the overflow button.
    @Test
    @Config(qualifiers = "w200dp-h400dp-mdpi")
    fun aPillAtAnEdgeThatTheContextualToolbarDoesNotAllowMovesToTheTopAndKeepsTheCloseItemFirst() {
        // Confirms the starting edge, so the later Top shows the move.
        assertEquals(FloatingToolbarEdge.Bottom, state.edge)
        // usesBackButtonWhenHorizontal is left at its default here, which puts the close item
        // first.
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.ContentEditing, persistentListOf(bold, italic)))
        idle(1000)
        assertEquals(FloatingToolbarEdge.Top, state.edge)
        // Neither Bold nor Italic fits in the row; the drag handle takes a slot but does not
        // appear in buttons().
        assertEquals(listOf("Close", "More options"), buttons())
    }

    // The words beneath the buttons (as the page editor's) show whole: lines break between words and fit the button.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theWordsBeneathTheButtonsBreakBetweenWordsAndFitTheirButtons() {
        val words = listOf("Duplicate pages", "Edit annotations")
        val icon = ToolbarIcon.Resource(R.drawable.pspdf__ic_more)
        // Each button gets an id from 20 up and the word as its label.
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.ContentEditing,
            words.mapIndexed { i, word -> ToolbarItem.Button("w$i", 20 + i, word, icon) }.toPersistentList(), usesBackButtonWhenHorizontal = false))
        idle(1000)
        // The unmerged tree keeps each text node separate from its button, so the word's own
        // layout and bounds can be read.
        val nodes = findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        for (word in words) {
            // single() requires exactly one text node per word.
            val node = nodes.single { it.config.getOrNull(SemanticsProperties.Text)?.firstOrNull()?.text == word }
            // The GetTextLayoutResult action fills the list it is given; single() requires exactly
            // one layout.
            val layout = mutableListOf<TextLayoutResult>().also { node.config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
            val button = clickable().single { label(it) == word }.boundsInRoot
            for (line in 0 until layout.lineCount) {
                // Each line must end at the word's end or just after a space. For "Duplicate
                // pages" broken after "Duplicate ", getLineEnd is 10 and word[9] is a space.
                assertTrue(word, layout.getLineEnd(line).let { it == word.length || word[it - 1] == ' ' })
                // The line's lower corners lie within the round button.
                val x = maxOf(button.center.x - node.boundsInRoot.left - layout.getLineLeft(line), node.boundsInRoot.left + layout.getLineRight(line) - button.center.x)
                val y = node.boundsInRoot.top + layout.getLineBottom(line) - button.center.y
                // Checks that a corner lies inside the circle of radius width/2, as x² + y² ≤
                // width²/4. With width 40, x 12 and y 16 give 144 + 256 = 400, which just fits.
                assertTrue(word, x * x + y * y <= button.width * button.width / 4)
            }
        }
    }

    /**
     * Apply notifications are sent first so state written outside composition reaches the
     * recomposer before the looper runs.
     */
    private fun idle(millis: Long = 100) {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Depth-first search of the view tree for the first Compose root; it returns null if there is
     * none.
     */
    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * The merged tree folds each button's children into one node, so a clickable node carries its
     * button's label.
     */
    private fun clickable(): List<SemanticsNode> = findRoot(controller.get().window.decorView)!!.semanticsOwner
        .getAllSemanticsNodes(mergingEnabled = true)
        .filter { it.config.getOrNull(SemanticsActions.OnClick) != null }

    /**
     * The first content description, or null when the node has none.
     */
    private fun label(node: SemanticsNode): String? = node.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull()

    /**
     * Sorting by left edge makes the list match on-screen order; unlabelled nodes are dropped.
     */
    private fun buttons(): List<String> = clickable().sortedBy { it.boundsInRoot.left }.mapNotNull(::label)

    private fun click(label: String) {
        // first() throws if no clickable node has this label; the 500 ms idle lets the click's
        // effects settle.
        clickable().first { label(it) == label }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}

/*
 * Checks how NutrientToolbars arranges the main and contextual toolbars around content that reads
 * the toolbar content inset. The content lambda copies LocalToolbarContentInset into a field on
 * every composition, so tests assert the space the content must leave. The test drives a title, a
 * contextual toolbar, its position and the main toolbar's visibility through one coordinator. It
 * then checks which texts and labelled buttons are placed.
 */
package com.pspdfkit.compose.toolbar.composables

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import java.time.Duration
import kotlinx.collections.immutable.persistentListOf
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

/** The main and contextual toolbars around a document's content, over one coordinator. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h600dp-mdpi")
class NutrientToolbarsTest {
    private val coordinator = ToolbarCoordinator(CoroutineScope(Dispatchers.Unconfined))
    /**
     * -1 dp can never be a real inset, so any assertion that passes shows the content lambda ran.
     */
    private var contentInset: Dp = (-1).dp
    private lateinit var controller: ActivityController<ComponentActivity>

    @Before
    fun showToolbars() {
        // The title is set before composing, so the first frame already shows it.
        coordinator.setMainToolbarTitle("Report.pdf")
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        controller.get().setContent {
            // The 24 dp top inset is space the toolbars leave above themselves; the content inset
            // is expected to include it.
            NutrientToolbars(coordinator, topInset = 24.dp) { contentInset = LocalToolbarContentInset.current }
        }
        idle(1000)
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    // The content leaves the status bar and the main toolbar free; a contextual toolbar docked at
    // the top takes the main toolbar's place, and one at a side leaves it shown.
    @Test
    fun theContentLeavesTheToolbarsFreeAndATopContextualToolbarTakesTheMainToolbarsPlace() {
        // 24 dp of top inset plus 56 dp for the main toolbar gives 80 dp.
        assertEquals(24.dp + 56.dp, contentInset)
        assertTrue(texts().contains("Report.pdf"))

        val bold = ToolbarItem.Button("bold", 11, "Bold")
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.ContentEditing, persistentListOf(bold), position = ToolbarPosition.Top))
        idle(1000)
        assertTrue(buttons().contains("Bold"))
        // The title is no longer placed, so the top contextual toolbar has taken the main
        // toolbar's place.
        assertTrue("Report.pdf" !in texts())

        coordinator.setContextualToolbarPosition(ToolbarPosition.End)
        idle(1000)
        assertTrue(buttons().contains("Bold"))
        // At the end side, both toolbars are placed together.
        assertTrue(texts().contains("Report.pdf"))

        coordinator.hideContextualToolbar()
        coordinator.setMainToolbarVisible(false)
        idle(1000)
        // With both toolbars gone, only the 24 dp top inset is left.
        assertEquals(24.dp, contentInset)
    }

    private fun idle(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Robolectric draws no frames, so the layout that a recomposition asks for is run here.
        repeat(3) {
            Snapshot.sendApplyNotifications()
            findRoot(controller.get().window.decorView)?.measureAndLayoutForTest()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Only placed nodes are kept, so a toolbar that is composed but not on screen does not count.
     */
    private fun nodes(): List<SemanticsNode> =
        findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true).filter { it.layoutInfo.isPlaced }

    /**
     * A node can carry several text values, so all of them are flattened into one list.
     */
    private fun texts(): List<String> = nodes().flatMap { node -> node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /**
     * Left unsorted, because the test only checks membership.
     */
    private fun buttons(): List<String> = nodes().filter { it.config.getOrNull(SemanticsActions.OnClick) != null }
        .mapNotNull { it.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull() }
}

/*
 * Checks the main toolbar's compose view when it is set as the activity's content and fed through
 * the coordinator that the activity provides. Title and navigation icon go through the
 * coordinator, while items and item-click callbacks go through helpers that take the activity.
 * Both paths reach this view, as the items and clicks seen in the tests bear out. Reading the tree
 * works as in the floating-toolbar test, but only placed nodes count, and idle runs layout passes
 * itself.
 */
package com.pspdfkit.compose.toolbar.composables

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.adapter.ToolbarCoordinator
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.internal.ui.onToolbarItemClick
import com.pspdfkit.internal.ui.setMainToolbarItems
import com.pspdfkit.jetpack.compose.toolbar.nutrientToolbarCoordinator
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The main toolbar's view over the activity's coordinator, fed as the document screen feeds it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h600dp-mdpi")
class NutrientMainToolbarTest {
    private lateinit var controller: ActivityController<ComponentActivity>
    /**
     * Obtained from the activity in showToolbar and handed to the compose view.
     */
    private lateinit var coordinator: ToolbarCoordinator

    @Before
    fun showToolbar() {
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        coordinator = activity.nutrientToolbarCoordinator()
        // The view replaces the activity's content, so the toolbar fills the 400 dp wide window.
        activity.setContentView(nutrientMainToolbarComposeView(activity, coordinator))
        idle()
    }

    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Items default to the end edge and to overflowing only when there is no room; each gets the
     * action id "item" plus its id.
     */
    private fun item(id: Int, label: String, edge: ToolbarItem.ItemEdge = ToolbarItem.ItemEdge.End, overflow: ToolbarItem.OverflowBehavior = ToolbarItem.OverflowBehavior.IfRoom) =
        ToolbarItem.Button("item$id", id, label, ToolbarIcon.Resource(R.drawable.pspdf__ic_more), position = edge, overflowBehavior = overflow)

    @Test
    fun theToolbarShowsTheTitleNavigationAndItemsAndHandsTheirClicksOn() {
        val clicks = mutableListOf<Int>()
        var navigationClicks = 0
        // The callback receives the clicked item's id.
        onToolbarItemClick(controller.get()) { clicks += it }
        coordinator.addNavigationClickHandler { navigationClicks++ }
        coordinator.setMainToolbarTitle("Report.pdf")
        coordinator.setMainToolbarNavigationIcon(ToolbarIcon.Resource(R.drawable.pspdf__ic_more), "Back")
        // Share, set never to show inline, goes behind the overflow button, which is why "More
        // options" appears.
        setMainToolbarItems(controller.get(), listOf(item(1, "Search"), item(2, "Outline"), item(3, "Share", overflow = ToolbarItem.OverflowBehavior.Never)))
        idle(1000)
        // The navigation icon, labelled "Back", sits leftmost, ahead of the items.
        assertEquals(listOf("Back", "Search", "Outline", "More options"), buttons())

        click("Search")
        click("Back")
        // The navigation click goes only to the navigation handler, so clicks holds Search's id
        // alone.
        assertEquals(listOf(1), clicks)
        assertEquals(1, navigationClicks)
    }

    // Seven items: at most five show in the row, the rest wait behind the overflow button pinned at
    // the right edge; end items sit right before it, start items at the row's start.
    @Test
    fun theRowShowsAtMostFiveItemsWithStartItemsFirstAndEndItemsBeforeTheOverflowButton() {
        // One start item and six end items make seven.
        val items = listOf(item(1, "Undo", edge = ToolbarItem.ItemEdge.Start)) + (2..7).map { item(it, "Item $it") }
        setMainToolbarItems(controller.get(), items)
        idle(1000)
        // Undo and Items 2 to 5 fill the five inline slots; Items 6 and 7 go to overflow.
        assertEquals(listOf("Undo", "Item 2", "Item 3", "Item 4", "Item 5", "More options"), buttons())
        val bounds = clickable().associate { label(it) to it.boundsInRoot }
        // At mdpi one dp is one pixel, so the 400 dp row ends at 400 px, where the overflow
        // button's right edge sits.
        assertEquals(0f, bounds.getValue("Undo").left)
        assertEquals(400f, bounds.getValue("More options").right)
        // Item 5's right edge touches the overflow button, so the end items sit directly before
        // it.
        assertEquals(bounds.getValue("More options").left, bounds.getValue("Item 5").right)
    }

    private fun idle(millis: Long = 100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        // Robolectric draws no frames, so the layout that a recomposition asks for is run here;
        // a layout can change what is composed (the overflow), so it runs until that settles.
        repeat(3) {
            Snapshot.sendApplyNotifications()
            findRoot(controller.get().window.decorView)?.measureAndLayoutForTest()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
    }

    private fun findRoot(view: View): RootForTest? =
        view as? RootForTest ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    private fun nodes(): List<SemanticsNode> = findRoot(controller.get().window.decorView)!!.semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)

    /**
     * Only placed nodes count, which leaves out anything composed but not laid out on screen.
     */
    private fun clickable(): List<SemanticsNode> = nodes().filter { it.layoutInfo.isPlaced && it.config.getOrNull(SemanticsActions.OnClick) != null }

    private fun label(node: SemanticsNode): String? = node.config.getOrNull(SemanticsProperties.ContentDescription)?.firstOrNull()

    private fun buttons(): List<String> = clickable().sortedBy { it.boundsInRoot.left }.mapNotNull(::label)

    private fun click(label: String) {
        // Invokes the OnClick action directly, then idles long enough for the effects to settle.
        clickable().first { label(it) == label }.config[SemanticsActions.OnClick].action!!.invoke()
        idle(500)
    }
}

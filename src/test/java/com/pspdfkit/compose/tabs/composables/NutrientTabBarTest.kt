/*
 * Shows the tab bar in a 600 × 300 dp mdpi activity with three tabs, the second selected, and
 * records each callback as a string in events. Tests find nodes in the root's semantics tree by
 * test tag. They click through each node's OnClick action or send raw MotionEvents to the root for
 * a long-press drag. closeMode is Compose state, so changing it recomposes the bar on the next
 * idle.
 */
package com.pspdfkit.compose.tabs.composables

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.pspdfkit.ui.tabs.PdfTabBarCloseMode
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config

/** The tab bar as a document screen shows it: three open documents, the second one selected. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w600dp-h300dp-mdpi")
class NutrientTabBarTest {
    /**
     * selectedTabId 2 marks Invoice.pdf, at index 1, as the selected tab.
     */
    private val tabs = listOf(NutrientTabBarTab(1, "Report.pdf"), NutrientTabBarTab(2, "Invoice.pdf"), NutrientTabBarTab(3, "Notes.pdf"))
    /**
     * Snapshot state, so a test can change it after setContent and the bar recomposes.
     */
    private var closeMode by mutableStateOf(PdfTabBarCloseMode.CLOSE_ONLY_SELECTED_TAB)
    private val events = mutableListOf<String>()
    private lateinit var root: View
    private lateinit var controller: ActivityController<ComponentActivity>

    @Before
    fun showTabBar() {
        controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            NutrientTabBar(
                tabs = tabs,
                selectedTabId = 2L,
                onTabClicked = { events += "select ${it.title}" },
                onCloseClicked = { events += "close ${it.title}" },
                closeMode = closeMode,
                windowInsets = WindowInsets(0, 0, 0, 0),
                onTabMoved = { from, to -> events += "move $from to $to"; true },
            )
        }
        // Lets the first composition and layout finish before the root is searched for.
        idle()
        // The compose host sits somewhere under the decor view; the test fails here if no view
        // implements RootForTest.
        root = findRoot(activity.window.decorView)!!
    }

    // Closing the screen stops its frames, so no frame of this test is left pending for the next one.
    @After
    fun closeScreen() {
        controller.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    /**
     * Sends pending snapshot writes to the composition, then runs the main-looper work that falls
     * due within millis of test time.
     */
    private fun idle(millis: Long = 100) {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    }

    /**
     * Depth-first search that returns the first view implementing RootForTest.
     */
    private fun findRoot(view: View): View? =
        if (view is RootForTest) view else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findRoot(group.getChildAt(it)) } }

    /**
     * Uses merged semantics, which is how each tab node carries its title text for the check
     * below.
     */
    private fun nodes(tag: String): List<SemanticsNode> =
        (root as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true)
            .filter { it.config.getOrNull(SemanticsProperties.TestTag) == tag }

    /**
     * Joins the node's text entries with commas; null when the node has no text.
     */
    private fun SemanticsNode.text() = config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }

    private fun SemanticsNode.click() {
        // Calls the click handler directly, without touch input; the !! fails the test if the
        // action has no handler.
        config[SemanticsActions.OnClick].action!!.invoke()
        idle()
    }

    private fun touch(action: Int, x: Float, y: Float, downTime: Long) {
        // Every event of one gesture shares downTime, while its event time is the current uptime.
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0)
        root.dispatchTouchEvent(event)
        // Returns the obtained event to its pool once dispatched.
        event.recycle()
    }

    @Test
    fun tabsShowTheDocumentsAndSwitchCloseAndReorderThem() {
        val shown = nodes("pspdf__tab_bar_tab")
        assertEquals(listOf("Report.pdf", "Invoice.pdf", "Notes.pdf"), shown.map { it.text() })
        // With CLOSE_ONLY_SELECTED_TAB, only the selected tab has a close button.
        assertEquals(1, nodes("pspdf__tab_bar_close").size)

        shown[0].click()
        // The selected tab ignores clicks.
        shown[1].click()
        // The single close button belongs to Invoice.pdf, the selected tab.
        nodes("pspdf__tab_bar_close").single().click()

        // Long-press the middle tab and drag it over the last one, short of the bar's scrolling edge.
        val bounds = shown[1].boundsInRoot
        val downTime = SystemClock.uptimeMillis()
        touch(MotionEvent.ACTION_DOWN, bounds.center.x, bounds.center.y, downTime)
        // The long-press timeout runs on real-time timers.
        repeat(8) {
            // Eight 100 ms sleeps, 800 ms in all, each followed by an idle so that due callbacks
            // run.
            Thread.sleep(100)
            idle()
        }
        for (step in 1..5) {
            // Five 25 px steps move the finger 125 px to the right, with a 16 ms idle after each,
            // about one frame.
            touch(MotionEvent.ACTION_MOVE, bounds.center.x + step * 25f, bounds.center.y, downTime)
            idle(16)
        }
        // The finger lifts at the last move position.
        touch(MotionEvent.ACTION_UP, bounds.center.x + 125f, bounds.center.y, downTime)
        idle()

        // take(3) ignores anything after the move; the click on the selected tab added no entry.
        assertEquals(listOf("select Report.pdf", "close Invoice.pdf", "move 1 to 2"), events.take(3))
    }

    @Test
    fun theCloseModeDecidesWhichTabsCanBeClosed() {
        // CLOSE_ENABLED gives each of the three tabs a close button.
        closeMode = PdfTabBarCloseMode.CLOSE_ENABLED
        idle()
        assertEquals(3, nodes("pspdf__tab_bar_close").size)
        // CLOSE_DISABLED leaves no close buttons.
        closeMode = PdfTabBarCloseMode.CLOSE_DISABLED
        idle()
        assertEquals(0, nodes("pspdf__tab_bar_close").size)
    }
}

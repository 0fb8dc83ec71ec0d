/*
 * Checks how the toolbar coordinator from nutrientToolbarCoordinator() lives with its activity.
 * Repeated calls return one instance, and a recreated activity built from the saved Bundle gets
 * the title and item state back. The test then finishes and destroys the first activity and shows
 * that a later item click reaches no handler.
 */
package com.pspdfkit.jetpack.compose.toolbar

import android.os.Bundle
import androidx.activity.ComponentActivity
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ToolbarCoordinatorViewModelTest {
    /**
     * The item id 2 is the one dispatched at the end of the test.
     */
    private val share = ToolbarItem.Button("share", 2, "Share")

    @Test
    fun anActivityKeepsOneCoordinatorAndARecreatedActivityGetsItsStateBack() {
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val coordinator = controller.get().nutrientToolbarCoordinator()
        // Both calls on one activity must return the same instance, not a new coordinator.
        assertSame(coordinator, controller.get().nutrientToolbarCoordinator())
        coordinator.setMainToolbarTitle("Report.pdf")
        coordinator.setMainToolbarItems(ToolbarItems(visible = persistentListOf(share.copy(state = ToolbarItemState(isSelected = true)))))

        val saved = Bundle()
        // Saves the first activity's state into the Bundle; the second activity is set up from it.
        controller.saveInstanceState(saved)
        val restored = Robolectric.buildActivity(ComponentActivity::class.java).setup(saved).get().nutrientToolbarCoordinator()
        // The item is set again without a selected state. The check below still expects isSelected
        // true, so the state restored for that item wins over the plain item passed here.
        restored.setMainToolbarItems(ToolbarItems(visible = persistentListOf(share)))

        assertEquals("Report.pdf", restored.frame.value.title)
        assertEquals(true, restored.items.value.visible[0].state.isSelected)
        // Finishing the activity clears its view model, which closes the coordinator.
        var clicks = 0
        coordinator.addItemClickHandler { clicks++ }
        controller.get().finish()
        controller.pause().stop().destroy()
        coordinator.dispatch(ToolbarAction.ItemClicked(2))
        assertEquals(0, clicks)
    }
}

/*
 * Drives ToolbarCoordinator on an unconfined coroutine scope, with each assertion reading state
 * right after the calls it checks. The tests cover the main toolbar's title and items, and the
 * click and navigation handlers. They also cover action listeners and interceptors, and named
 * actions tied to the current writer. The last tests cover restoring from saved state and the
 * host's limits on where the contextual toolbar may be placed.
 */
package com.pspdfkit.compose.toolbar.adapter

import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ContextualToolbarState
import com.pspdfkit.compose.toolbar.state.ToolbarAction
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolbarCoordinatorTest {
    private val coordinator = ToolbarCoordinator(CoroutineScope(Dispatchers.Unconfined))
    /**
     * Buttons with ids 1 and 2; the id is the value that item click handlers receive.
     */
    private val search = ToolbarItem.Button("search", 1, "Search")
    private val share = ToolbarItem.Button("share", 2, "Share")

    @Test
    fun theMainToolbarShowsItsItemsAndReportsClicksToTheHandlers() {
        coordinator.setMainToolbarTitle("Report.pdf")
        // search is visible and share sits in overflow; items.all lists both, visible first.
        coordinator.setMainToolbarItems(ToolbarItems(visible = persistentListOf(search), overflow = persistentListOf(share)))
        val clicked = mutableListOf<Int>()
        val subscription = coordinator.addItemClickHandler { clicked += it }
        var navigated = false
        coordinator.addNavigationClickHandler { navigated = true }

        coordinator.dispatch(ToolbarAction.ItemClicked(2))
        // A click tagged with the Annotation contextual kind does not reach the main toolbar's
        // item handler.
        coordinator.dispatch(ToolbarAction.ItemClicked(1, ContextualToolbarKind.Annotation))
        coordinator.dispatch(ToolbarAction.NavigationClicked)
        // Closing the subscription removes the handler, so the later click on id 1 is not
        // recorded.
        subscription.close()
        coordinator.dispatch(ToolbarAction.ItemClicked(1))

        assertEquals("Report.pdf", coordinator.frame.value.title)
        assertEquals(listOf(1, 2), coordinator.items.value.all.map { it.id })
        // Only the untagged click on id 2 reached the handler.
        assertEquals(listOf(2), clicked)
        assertEquals(true, navigated)
    }

    @Test
    fun anInterceptorStopsTheListenersAndANewWriterDropsThePreviousWritersActions() {
        val seen = mutableListOf<ToolbarAction>()
        coordinator.addActionListener { seen += it }
        // The interceptor returns true for navigation clicks, and the listener then never sees
        // them.
        coordinator.addActionInterceptor { it is ToolbarAction.NavigationClicked }
        coordinator.dispatch(ToolbarAction.NavigationClicked)
        assertEquals(emptyList<ToolbarAction>(), seen)

        var runs = 0
        coordinator.acquireWriter("first")
        // Registered while "first" holds the writer, so the first dispatch runs it once.
        coordinator.registerAction("print") { runs++ }
        coordinator.dispatchAction("print")
        // Taking the writer for "second" drops the action registered under "first", so the next
        // dispatch runs nothing.
        coordinator.acquireWriter("second")
        coordinator.dispatchAction("print")
        assertEquals(1, runs)
    }

    @Test
    fun savedStateRestoresTheFrameTheItemStatesAndTheContextualPosition() {
        // Saved with search disabled and the main toolbar hidden.
        coordinator.setMainToolbarItems(ToolbarItems(visible = persistentListOf(search.copy(state = ToolbarItemState(isEnabled = false)))))
        coordinator.setMainToolbarVisible(false)
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.Annotation, position = ToolbarPosition.End))
        val saved = coordinator.saveState()

        val restored = ToolbarCoordinator(CoroutineScope(Dispatchers.Unconfined), savedState = saved)
        // The items are set again with search enabled, yet the saved disabled state still applies.
        restored.setMainToolbarItems(ToolbarItems(visible = persistentListOf(search)))
        // No position is given here, and the saved End position is applied.
        restored.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.Annotation))

        assertFalse(restored.frame.value.isVisible)
        assertFalse(restored.items.value.visible[0].state.isEnabled)
        assertEquals(ToolbarPosition.End, restored.contextualToolbar.value?.position)
    }

    @Test
    fun aToolbarHiddenByTheHostWhenSavedShowsAgainOnceTheRestoredHostShowsIt() {
        // Hidden by the host: that hiding is not kept in the saved state.
        coordinator.setMainToolbarHostVisible(false)
        val restored = ToolbarCoordinator(CoroutineScope(Dispatchers.Unconfined), savedState = coordinator.saveState())
        assertTrue(restored.frame.value.isVisible)
    }

    @Test
    fun theHostLimitsTheContextualPositionsAndHidingNotifiesNull() {
        val states = mutableListOf<ContextualToolbarState?>()
        coordinator.addContextualToolbarChangeListener { states += it }
        coordinator.showContextualToolbar(ContextualToolbarState(ContextualToolbarKind.DocumentEditing, position = ToolbarPosition.Start))
        // Only Top is allowed, so the Start request is shown at Top; clearing the limit with null
        // brings back Start.
        coordinator.setContextualToolbarAllowedPositions(listOf(ToolbarPosition.Top))
        assertEquals(ToolbarPosition.Top, coordinator.contextualToolbar.value?.position)
        coordinator.setContextualToolbarAllowedPositions(null)
        assertEquals(ToolbarPosition.Start, coordinator.contextualToolbar.value?.position)
        coordinator.hideContextualToolbar()
        assertNull(states.last())
        // The listener first got null, as no toolbar was showing, then Start, Top and Start, and
        // finally null from hiding.
        assertEquals(listOf(null, ToolbarPosition.Start, ToolbarPosition.Top, ToolbarPosition.Start), states.dropLast(1).map { it?.position })
    }
}

/*
 * Unit-tests the docking geometry without any UI. The tests cover drop-zone rectangles and pointer
 * distances, the fading of each zone by how near the pointer is, the choice of dock position on
 * release, and FloatingToolbarState's rules for allowed edges and expanding.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import com.pspdfkit.compose.toolbar.state.ToolbarPosition
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolbarDockingTest {
    @Test
    fun dropZonesLieAlongTheTopAndBothSidesAndTheNearestShowsStrongest() {
        // The top zone spans the full width from topOffset 20 to 20 + 40 = 60. Each side strip is
        // 40 px thick, 8 px in from its edge, and starts at 60 + 10 = 70.
        val zones = ToolbarDropZones.rects(Size(400f, 800f), zoneThickness = 40f, sideMargin = 8f, gap = 10f, topOffset = 20f, bottomInset = 30f)
        assertEquals(Rect(0f, 20f, 400f, 60f), zones.top)
        assertEquals(Rect(8f, 70f, 48f, 720f), zones.left)
        assertEquals(Rect(352f, 70f, 392f, 720f), zones.right)
        // A point inside a zone is at distance 0.
        assertEquals(0f, ToolbarDropZones.distanceToRect(Offset(30f, 300f), zones.left), 0f)
        // x = 395 lies 3 px right of the right strip's edge at 392, and y = 300 is within the
        // strip's height.
        assertEquals(3f, ToolbarDropZones.distanceToRect(Offset(395f, 300f), zones.right), 0.01f)

        // From (60, 200), the left strip is 12 px away (60 − 48), the top zone 140 px (200 − 60)
        // and the right strip 292 px (352 − 60). That makes the alphas left > top > right.
        val alphas = ToolbarDropZones.proximityAlphas(Offset(60f, 200f), zones)
        assertTrue(alphas.left > alphas.top && alphas.top > alphas.right)
        // Alphas stay within ALPHA_MIN and ALPHA_MAX.
        assertTrue(alphas.left <= ToolbarDropZones.ALPHA_MAX && alphas.right >= ToolbarDropZones.ALPHA_MIN)
    }

    @Test
    fun aDraggedContextualToolbarDocksToTheNearestAllowedPlace() {
        // Released on the right strip, which is not allowed: Top is nearer than the left strip.
        assertEquals(ToolbarPosition.Top, dockPositionForDragPointer(Offset(390f, 300f), 400f, 800f, 50f, false, listOf(ToolbarPosition.Top, ToolbarPosition.Start)))
        // Released on the left strip with only the right side allowed: it docks there, not at Top.
        assertEquals(ToolbarPosition.End, dockPositionForDragPointer(Offset(10f, 300f), 400f, 800f, 50f, false, listOf(ToolbarPosition.End)))
    }

    @Test
    fun theFloatingToolbarDocksOnlyToItsAllowedEdges() {
        // Only Top and Start are allowed; the state starts horizontal at Top.
        val state = FloatingToolbarState(FloatingToolbarEdge.Top, setOf(FloatingToolbarEdge.Top, FloatingToolbarEdge.Start))
        assertFalse(state.isVertical)
        state.dockTo(FloatingToolbarEdge.Start)
        assertTrue(state.isVertical)
        assertEquals(FloatingToolbarEdge.Start, state.edge)
        // Docking to an edge outside the allowed set throws IllegalArgumentException.
        assertEquals(
            true,
            runCatching { state.dockTo(FloatingToolbarEdge.Bottom) }.exceptionOrNull() is IllegalArgumentException,
        )
        // A starting edge outside the allowed set is refused at construction.
        assertEquals(
            true,
            runCatching { FloatingToolbarState(FloatingToolbarEdge.End, setOf(FloatingToolbarEdge.Top)) }.exceptionOrNull() is IllegalArgumentException,
        )
        state.collapse()
        assertFalse(state.isExpanded)
        // expandAction returns a function, and invoking it expands the toolbar again.
        state.expandAction()()
        assertTrue(state.isExpanded)
    }
}

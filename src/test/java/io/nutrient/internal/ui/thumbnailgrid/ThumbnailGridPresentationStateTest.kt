/*
 * Tests ThumbnailGridPresentationState by queuing transitions on a fresh state and then running
 * its drive loop to completion. Each test checks which settle callbacks ran and what the state
 * holds afterwards: grid alpha, phase, flying pages and hidden cells.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.runtime.MonotonicFrameClock
import androidx.compose.ui.geometry.Rect
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ThumbnailGridPresentationStateTest {

    /**
     * Calls the frame lambda at once with the current time, so drive() gets frames as fast as it
     * asks and animations advance with wall time, with no display involved.
     */
    private val clock = object : MonotonicFrameClock {
        override suspend fun <R> withFrameNanos(onFrame: (Long) -> R): R = onFrame(System.nanoTime())
    }

    /**
     * Compose animations take their MonotonicFrameClock from the coroutine context, so drive()
     * must run inside withContext(clock). The call blocks until drive() returns.
     */
    private fun drive(state: ThumbnailGridPresentationState) = runBlocking { withContext(clock) { state.drive() } }

    @Test
    fun anInterruptedCrossfadeNeverSettlesAndTheLastOneShowsTheGrid() {
        val state = ThumbnailGridPresentationState()
        val settled = mutableListOf<String>()
        state.fadeOut { settled.add("out") }
        // The fade-in is queued before any frame runs, so it interrupts the fade-out.
        state.fadeIn { settled.add("in") }
        drive(state)
        // Only the last crossfade's callback runs; the interrupted fade-out never reports
        // settling.
        assertEquals(listOf("in"), settled)
        assertEquals(1f, state.gridAlpha)
        assertEquals(ThumbnailGridPresentationState.Phase.Idle, state.phase)
        assertTrue(state.isSettledShown())
    }

    @Test
    fun shrinkingInFliesEachPageOntoItsReportedCell() {
        val state = ThumbnailGridPresentationState()
        val cell = Rect(10f, 20f, 30f, 40f)
        var landedAt: Rect? = null
        // One page, index 3, starts flying from a 100x100 rect; the callback records where it was
        // displayed when the flight settled.
        state.shrinkInto(listOf(ZoomingPage(3, null, Rect(0f, 0f, 100f, 100f), 0))) {
            landedAt = state.pages.single().displayedBounds
        }
        // A cell is hidden only once its bounds are known, because the page needs a target to fly
        // onto.
        assertFalse(state.isCellHidden(3))
        state.reportCellBounds(3, cell)
        assertTrue(state.isCellHidden(3))
        drive(state)
        assertEquals(cell, landedAt)
        assertTrue(state.pages.isEmpty())
        // Once settled, the flying page is dropped and its cell is shown again.
        assertFalse(state.isCellHidden(3))
        assertEquals(1f, state.gridAlpha)
    }
}

package com.pspdfkit.compose.tabs.composables

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Drags tabs of 100 px in a 400 px wide row, as the tab bar lays them out. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h200dp-mdpi")
class NutrientTabBarDragStateTest {
    private val tabs = mutableStateListOf(10L, 11L, 12L, 13L, 14L, 15L)
    private val moves = mutableListOf<Pair<Int, Int>>()
    private lateinit var dragState: NutrientTabBarDragState
    private lateinit var listState: LazyListState

    // Accepts each move and reorders the tabs, as the document coordinator does.
    private val moveTab: (Int, Int) -> Boolean = { from, to ->
        moves += from to to
        tabs.add(to, tabs.removeAt(from))
        true
    }

    private fun idle() {
        Snapshot.sendApplyNotifications()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    @Before
    fun showTabs() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            listState = rememberLazyListState()
            dragState = NutrientTabBarDragStateKt.rememberNutrientTabBarDragState(listState, currentComposer, 0)
            LazyRow(state = listState) {
                items(tabs, key = { it }) { Box(Modifier.width(100.dp).height(40.dp)) }
            }
        }
        idle()
    }

    @Test
    fun aTabDraggedOverItsNeighbourSwapsOnceAndFollowsTheFinger() {
        assertTrue(dragState.startDrag(11L))
        dragState.drag(60f, moveTab)
        // The layout has not shown the move yet, so more movement asks for no second swap.
        dragState.drag(10f, moveTab)
        assertEquals(listOf(1 to 2), moves)
        idle()
        dragState.drag(0f, moveTab)
        assertEquals(listOf(10L, 12L, 11L, 13L, 14L, 15L), tabs.toList())
        assertEquals(listOf(1 to 2), moves)
        // Picked up at 100 and moved 70 px, the tab is drawn 30 px left of its new slot at 200.
        assertEquals(-30f, dragState.translationXFor(11L), 0.01f)
        dragState.endDrag()
        assertNull(dragState.draggingId)
    }

    @Test
    fun aRefusedMoveIsTriedAgainAndOnlyAVisibleTabCanBeDragged() {
        assertTrue(!dragState.startDrag(99L))
        dragState.startDrag(11L)
        dragState.drag(-60f) { from, to -> moves += from to to; false }
        dragState.drag(-5f) { from, to -> moves += from to to; false }
        assertEquals(listOf(1 to 0, 1 to 0), moves)
    }

    @Test
    fun nearTheEdgeOfTheBarTheDraggedTabScrollsItFaster() {
        dragState.startDrag(12L)
        val keep: (Int, Int) -> Boolean = { _, _ -> false }
        // The tab's end is at 300 + 76 = 376, 24 px into the 48 px zone before the end at 400.
        dragState.drag(76f, keep)
        assertEquals(16f * 24f / 48f, dragState.autoScrollVelocity, 0.01f)
        // Past the start edge the speed is capped at 16 px a frame.
        dragState.drag(-306f, keep)
        assertEquals(-16f, dragState.autoScrollVelocity, 0.01f)
        dragState.endDrag()
        assertEquals(0f, dragState.autoScrollVelocity, 0f)
    }
}

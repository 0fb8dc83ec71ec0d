/*
 * Unit-tests the two grouping steps for toolbar items. ToolbarGrouping.group splits items into
 * those shown inline and those overflowed, by available width, overflow behaviour and a cap on
 * action buttons. ToolbarPresetGrouping.group maps preset entries onto source items: it folds
 * entries past capacity into one synthesized submenu and turns entries with children into submenus
 * or single items. The helpers give every item a width of 20 px and the overflow button 10 px, so
 * the expected splits follow from simple sums.
 */
package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItem.OverflowBehavior
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry
import kotlinx.collections.immutable.persistentListOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ToolbarGroupingTest {
    /**
     * Items get ids as given, labels "item <id>", and visibility and selection through their
     * state.
     */
    private fun button(id: Int, overflow: OverflowBehavior = OverflowBehavior.IfRoom, visible: Boolean = true, selected: Boolean = false) =
        ToolbarItem.Button("action$id", id, "item $id", state = ToolbarItemState(isVisible = visible, isSelected = selected), overflowBehavior = overflow)

    /**
     * The trailing lambda gives every item a measured width of 20 px.
     */
    private fun group(items: List<ToolbarItem>, width: Int, max: Int = Int.MAX_VALUE) =
        ToolbarGrouping.group(items, width, overflowButtonWidth = 10, maxActionButtons = max) { 20 }

    private fun ids(items: List<ToolbarItem>) = items.map { it.id }

    @Test
    fun itemsThatFitStayInlineAndHiddenOnesAreDropped() {
        // The two visible items take 2 × 20 = 40 px, the whole width, so none overflow and no
        // overflow button is needed.
        val result = group(listOf(button(1), button(2, visible = false), button(3)), width = 40)
        assertEquals(listOf(1, 3), ids(result.visible))
        assertTrue(result.overflow.isEmpty())
    }

    @Test
    fun alwaysShowGoesFirstThenItemsUntilOneDoesNotFitAndNeverItemsOverflowLast() {
        // 70 px less the 10 px overflow button leave room for three 20 px items.
        val items = listOf(button(1), button(2, OverflowBehavior.Never), button(3, OverflowBehavior.AlwaysShow), button(4), button(5))
        val result = group(items, width = 70)
        assertEquals(listOf(1, 3, 4), ids(result.visible))
        // Overflowed IfRoom items come before Never items, so 5 precedes 2.
        assertEquals(listOf(5, 2), ids(result.overflow))
        // all lists the visible items followed by the overflowed ones.
        assertEquals(listOf(1, 3, 4, 5, 2), ids(result.all))
    }

    @Test
    fun maxActionButtonsCapsTheInlineItems() {
        // The width is ample, so only the cap of two sends item 3 to overflow.
        val result = group(listOf(button(1), button(2), button(3)), width = 1000, max = 2)
        assertEquals(listOf(1, 2), ids(result.visible))
        assertEquals(listOf(3), ids(result.overflow))
    }

    @Test(expected = IllegalArgumentException::class)
    fun negativeWidthIsRefused() {
        group(listOf(button(1)), width = -1)
    }

    @Test
    fun presetEntriesPastCapacityFoldIntoOneSynthesizedGroup() {
        val source = listOf(button(1), button(2), button(3), button(4))
        // Each source item gets one preset entry with the same id and action id.
        val preset = source.map { ToolbarPresetEntry(it.id, it.actionId) }
        // With capacity 3, entries 1 and 2 keep their places and the third slot becomes the
        // synthesized group holding 3 and 4.
        val grouped = ToolbarPresetGrouping.group(source, preset, capacity = 3, synthesize = { overflow ->
            ToolbarItem.Submenu("more", 99, "More", children = overflow)
        })
        assertEquals(listOf(1, 2, 99), ids(grouped))
        assertEquals(listOf(3, 4), ids((grouped[2] as ToolbarItem.Submenu).children))
    }

    @Test
    fun groupEntriesShowTheSelectedOrPreferredChildAndSingleChildGroupsUnwrap() {
        val source = listOf(button(1), button(2, selected = true), button(3), button(4))
        val preset = listOf(
            ToolbarPresetEntry(10, "shapes", childIds = listOf(1, 2)),
            ToolbarPresetEntry(11, "lines", childIds = listOf(3, 4)),
            ToolbarPresetEntry(12, "single", childIds = listOf(1)),
        )
        // synthesize throws if called, which shows that three entries within capacity 5 need no
        // overflow group; childOrder prefers 4, then 3.
        val grouped = ToolbarPresetGrouping.group(source, preset, capacity = 5, synthesize = { error("no overflow") }, childOrder = listOf(4, 3))
        val shapes = grouped[0] as ToolbarItem.Submenu
        // The selected child, item 2, represents the group.
        assertEquals("item 2", shapes.contentDescription)
        assertTrue(shapes.state.isSelected)
        // With no selected child, the group shows 4, the first of its children in childOrder.
        assertEquals("item 4", (grouped[1] as ToolbarItem.Submenu).contentDescription)
        // A group with one child unwraps to that child itself.
        assertEquals(1, grouped[2].id)
        assertEquals(null, ToolbarPresetGrouping.soleEnabledChild(ToolbarItem.Submenu("s", 5, "s", children = persistentListOf(button(1)))))
    }
}

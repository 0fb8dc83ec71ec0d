package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ContextualToolbarGroupingResolverTest {
    private val annotationItemIds = listOf(
        R.id.pspdf__annotation_toolbar_item_highlight, R.id.pspdf__annotation_toolbar_item_underline,
        R.id.pspdf__annotation_toolbar_item_note, R.id.pspdf__annotation_toolbar_item_freetext,
        R.id.pspdf__annotation_toolbar_item_ink_pen, R.id.pspdf__annotation_toolbar_item_square,
        R.id.pspdf__annotation_toolbar_item_eraser, R.id.pspdf__annotation_toolbar_item_image,
        R.id.pspdf__annotation_toolbar_item_picker, R.id.pspdf__annotation_toolbar_item_undo,
        R.id.pspdf__annotation_toolbar_item_redo, R.id.pspdf__annotation_toolbar_item_stylus,
    )
    private val items = annotationItemIds.map { id ->
        ToolbarItem.Button("a$id", id, "item $id", state = ToolbarItemState(isSelected = id == R.id.pspdf__annotation_toolbar_item_square))
    }
    private val more: (kotlinx.collections.immutable.ImmutableList<ToolbarItem>) -> ToolbarItem =
        { ToolbarItem.Submenu("more", 1, "More", children = it) }

    private fun resolve(capacity: Int, provider: ContextualToolbarGroupingProvider? = null) =
        ContextualToolbarGroupingResolver.resolve(items, ContextualToolbarKind.Annotation, capacity, provider, null, more)

    @Test
    fun annotationToolbarOfFourSlotsShowsThePresetGroupsAndTheStylusAfterThePicker() {
        val resolved = resolve(4)
        assertEquals(
            listOf(
                R.id.pspdf__annotation_toolbar_group_markup, R.id.pspdf__annotation_toolbar_group_drawing,
                R.id.pspdf__annotation_toolbar_item_picker, R.id.pspdf__annotation_toolbar_item_stylus,
                R.id.pspdf__annotation_toolbar_group_undo_redo,
            ),
            resolved.map { it.id },
        )
        val markup = resolved[0] as ToolbarItem.Submenu
        assertEquals(
            listOf(R.id.pspdf__annotation_toolbar_item_highlight, R.id.pspdf__annotation_toolbar_item_underline,
                R.id.pspdf__annotation_toolbar_item_note, R.id.pspdf__annotation_toolbar_item_freetext,
                R.id.pspdf__annotation_toolbar_item_image),
            markup.children.map { it.id },
        )
        // The drawing group shows its selected tool.
        assertEquals("item ${R.id.pspdf__annotation_toolbar_item_square}", resolved[1].contentDescription)
    }

    @Test
    fun widerToolbarsSplitTheGroupsAndGiveTheEraserAndUndoRedoTheirOwnSlots() {
        assertEquals(
            listOf(
                R.id.pspdf__annotation_toolbar_group_markup, R.id.pspdf__annotation_toolbar_group_writing,
                R.id.pspdf__annotation_toolbar_group_drawing, R.id.pspdf__annotation_toolbar_item_image,
                R.id.pspdf__annotation_toolbar_item_eraser, R.id.pspdf__annotation_toolbar_item_picker,
                R.id.pspdf__annotation_toolbar_item_stylus, R.id.pspdf__annotation_toolbar_item_undo,
                R.id.pspdf__annotation_toolbar_item_redo,
            ),
            resolve(8).map { it.id },
        )
    }

    @Test
    fun aProviderReplacesThePreset() {
        val provider = object : ContextualToolbarGroupingProvider {
            override fun provideGroupingPreset(kind: ContextualToolbarKind, group: Int, variant: Int, entries: List<ToolbarPresetEntry>) =
                listOf(ToolbarPresetEntry(R.id.pspdf__annotation_toolbar_item_undo, "undo"))
        }
        assertEquals(
            listOf(R.id.pspdf__annotation_toolbar_item_undo, R.id.pspdf__annotation_toolbar_item_stylus),
            resolve(4, provider).map { it.id },
        )
    }

    @Test
    fun capacityIsAtLeastFourAndNeedsAPositiveItemSize() {
        assertEquals(ContextualToolbarGroupingResolver.Capacity(4, false), ContextualToolbarGroupingResolver.capacity(100, 48, 0, 0, false, false))
        // 10 slots of 48 px; the drag button takes one more slot when the bar scrolls.
        assertEquals(ContextualToolbarGroupingResolver.Capacity(7, true), ContextualToolbarGroupingResolver.capacity(480, 48, 0, 0, true, true))
        assertNull(ContextualToolbarGroupingResolver.capacity(480, 0, 0, 0, false, false))
    }

    @Test(expected = IllegalArgumentException::class)
    fun annotationPresetsNeedFourSlots() {
        AnnotationToolbarPresets.INSTANCE.presetFor(3, false)
    }
}

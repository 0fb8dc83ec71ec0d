package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.R
import com.pspdfkit.compose.toolbar.state.ContextualToolbarGroupingProvider
import com.pspdfkit.compose.toolbar.state.ContextualToolbarKind
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry
import android.util.Log
import kotlinx.collections.immutable.ImmutableList

/**
 * Resolves the toolbar items to display for the given toolbar kind. Starts from the built-in
 * preset (split by [ContextualToolbarKind]), lets the optional providers replace it, and then
 * groups the items via [ToolbarPresetGrouping].
 */
object ContextualToolbarGroupingResolver {

    /** Smallest item capacity that [capacity] returns. */
    const val MIN_CAPACITY = 4

    /** Minimum item capacity required before the drag button is shown. */
    const val MIN_CAPACITY_TO_SHOW_DRAG_BUTTON = 4

    /** Result of capacity calculation: how many items to show and whether the drag button is shown. */
    data class Capacity(val itemCapacity: Int, val showDragButton: Boolean)

    /**
     * Order matters: each provider receives the preset built so far and may replace it, so the
     * consumer provider has the final say over the data provider.
     */
    fun resolve(
        items: List<ToolbarItem>,
        kind: ContextualToolbarKind,
        contentStart: Int,
        consumerProvider: ContextualToolbarGroupingProvider?,
        dataProvider: ContextualToolbarGroupingProvider?,
        onActionHost: (ImmutableList<ToolbarItem>) -> ToolbarItem,
        stickyActionItemIds: List<Int> = emptyList(),
    ): MutableList<ToolbarItem> {
        val builtin = builtinPreset(kind, contentStart, items)
        /**
         * A null provider, or a null result, keeps the built-in preset unchanged.
         */
        val withData = dataProvider?.provideGroupingPreset(kind, contentStart, items.size, builtin) ?: builtin
        val preset = consumerProvider?.provideGroupingPreset(kind, contentStart, items.size, withData) ?: withData
        val grouped = ToolbarPresetGrouping.group(items, preset, contentStart, onActionHost, stickyActionItemIds).toMutableList()
        /**
         * The stylus toggle is added after grouping, so it still appears even if the chosen preset
         * leaves it out.
         */
        return insertStylusToggle(grouped, items)
    }

    /**
     * Calculates how many toolbar items fit into [availableSizePx] and whether the drag
     * button is shown. The returned item capacity is never below [MIN_CAPACITY].
     *
     * Returns null when [itemSizePx] is non-positive.
     */
    fun capacity(
        availableSizePx: Int,
        itemSizePx: Int,
        gapPx: Int,
        collapsedRailsCount: Int,
        scrollable: Boolean,
        showDragButton: Boolean,
    ): Capacity? {
        if (itemSizePx <= 0) {
            Log.w("Nutrient.Toolbar", "itemSizePx must be > 0, was $itemSizePx")
            return null
        }
        // Adding one gap allows for n items having only n-1 gaps between them. Example: (400 - 1*2
        // + 8) / (48 + 8) = 406 / 56 = 7 slots after integer division.
        val scrollportSlots = (availableSizePx - collapsedRailsCount * 2 + gapPx) / (itemSizePx + gapPx)
        // Three slots are reserved with the drag button and two without. With 7 slots this gives 4
        // or 5.
        val rawCapacity = if (showDragButton) scrollportSlots - 3 else scrollportSlots - 2
        // The returned drag-button flag is true only when the toolbar is scrollable and at least
        // MIN_CAPACITY items remain.
        val useScrollporkFallback = scrollable && rawCapacity >= MIN_CAPACITY
        // When that flag is false, one extra item slot is given back.
        val resolved = if (useScrollporkFallback) rawCapacity else rawCapacity + 1
        // Small or negative results are raised to MIN_CAPACITY, so callers never get fewer than 4.
        return Capacity(if (resolved >= MIN_CAPACITY) resolved else MIN_CAPACITY, useScrollporkFallback)
    }

    private fun builtinPreset(
        kind: ContextualToolbarKind,
        contentStart: Int,
        items: List<ToolbarItem>,
    ): List<ToolbarPresetEntry> = when (kind) {
        ContextualToolbarKind.Annotation -> {
            val isMeasurement = items.any { it.id in AnnotationToolbarPresets.INSTANCE.measurementItemIds }
            AnnotationToolbarPresets.INSTANCE.presetFor(contentStart, isMeasurement)
        }
        ContextualToolbarKind.DocumentEditing -> {
            // The "more" item is not counted as a column.
            val columnCount = items.count { it.id != R.id.pspdf__document_editing_toolbar_group_more }
            DocumentEditingToolbarPresets.INSTANCE.presetFor(contentStart, columnCount)
        }
        else -> items.map { ToolbarPresetEntry(it.id, it.actionId) }
    }

    /**
     * When [items] contain a stylus-toggle item
     * ([R.id.pspdf__annotation_toolbar_item_stylus]), inserts it right after the picker item
     * (or at the end when there is no picker).
     *
     * No-op when:
     * - there is no stylus-toggle item
     * - the item is already present in [grouped]
     */
    private fun insertStylusToggle(
        grouped: MutableList<ToolbarItem>,
        items: List<ToolbarItem>,
    ): MutableList<ToolbarItem> {
        val stylus = items.firstOrNull { it.id == R.id.pspdf__annotation_toolbar_item_stylus }
            ?: return grouped
        // This prevents a second copy when the preset already placed the stylus item.
        if (grouped.any { it.id == stylus.id }) {
            return grouped
        }
        val pickerIdx = grouped.indexOfFirst { it.id == R.id.pspdf__annotation_toolbar_item_picker }
        if (pickerIdx >= 0) grouped.add(pickerIdx + 1, stylus) else grouped.add(stylus)
        return grouped
    }
}

package com.pspdfkit.compose.toolbar.composables

import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarPresetEntry
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList

/**
 * Turns preset entries into at most capacity top-level items, with any remainder folded into one
 * overflow group.
 */
internal object ToolbarPresetGrouping {

    /** Find [id] among [items], searching one level into [ToolbarItem.Submenu] children. */
    private fun findItem(items: List<ToolbarItem>, id: Int): ToolbarItem? {
        for (item in items) {
            if (item.id == id) return item
            if (item is ToolbarItem.Submenu) {
                // Only one level deep: a child nested inside a child submenu is never found.
                item.children.firstOrNull { it.id == id }?.let { return it }
            }
        }
        return null
    }

    /** The leaf (non-Submenu) items under [root]; a Submenu is its fly-out's children, any other item is a leaf. */
    private fun leaves(root: ToolbarItem): List<ToolbarItem> =
        if (root is ToolbarItem.Submenu) root.children.flatMap(::leaves) else listOf(root)

    /**
     * Materialize a top-level preset [entry] into a [ToolbarItem] by looking up its id (and
     * childIds) in [source], searching one level into submenus.
     *
     * [childOrder] decides which child represents a synthesized group when no child is
     * selected (see [representativeChild]).
     */
    private fun materialize(
        entry: ToolbarPresetEntry,
        source: List<ToolbarItem>,
        childOrder: List<Int>,
    ): ToolbarItem? {
        // An entry without childIds resolves to one item; an unknown id gives null, and group
        // drops that entry.
        val childIds = entry.childIds ?: return findItem(source, entry.id)
        // Unknown child ids are skipped silently; the remaining children keep the childIds order.
        val seen = childIds.mapNotNull { findItem(source, it) }
        val children = seen.toImmutableList()
        // A group none of whose children resolve is dropped rather than shown empty.
        if (children.isEmpty()) return null

        // If the entry id already names a materialized submenu, reuse it so its own metadata
        // (actionId) survives and only its children are replaced.
        val existing = source.firstOrNull { it.id == entry.id }
        if (existing is ToolbarItem.Submenu) return existing.copy(children = children)

        // Synthesize a group that shows the representative child. Copy the representative's
        // descriptor (icon + label) but take the preset entry's own actionId and id, and surface
        // isSelected if ANY child is selected so the slot shows it's active.
        val representative = checkNotNull(representativeChild(children, childOrder))
        return ToolbarItem.Submenu(
            actionId = entry.actionId,
            id = entry.id,
            contentDescription = representative.contentDescription,
            icon = representative.icon,
            state = representative.state.copy(isSelected = children.any { it.state.isSelected }),
            position = representative.position,
            children = children,
        )
    }

    /**
     * Group top-level [preset] entries into renderable [ToolbarItem]s, overflowing any remainder
     * into one synthesized group when there are more than [capacity] entries.
     *
     * @param source the items the preset entries are looked up in.
     * @param capacity the maximum number of slots; must be at least 1.
     * @param synthesize factory for the overflow group, receiving the overflowed leaf items.
     * @param childOrder preferred child ids used to pick a group's representative child.
     */
    fun group(
        source: List<ToolbarItem>,
        preset: List<ToolbarPresetEntry>,
        capacity: Int,
        synthesize: (overflow: ImmutableList<ToolbarItem>) -> ToolbarItem,
        childOrder: List<Int> = emptyList(),
    ): ImmutableList<ToolbarItem> {
        require(capacity >= 1) { "capacity must be >= 1, was $capacity" }

        val picks = preset.mapNotNull { materialize(it, source, childOrder) }

        val grouped = if (picks.size > capacity) {
            // The last slot is held for the overflow group. With 6 picks and capacity 4, 3 are
            // kept and picks 4 to 6 are flattened into one group, giving 4 items. With capacity 1,
            // every pick overflows.
            val keep = picks.take(capacity - 1)
            val overflow = picks.drop(capacity - 1).flatMap(::leaves)
            keep + synthesize(overflow.toImmutableList())
        } else {
            picks
        }

        // Shape rule: a submenu holding exactly one child renders as that child.
        return grouped.map { item ->
            if (item is ToolbarItem.Submenu && item.children.size == 1) {
                item.children.first()
            } else {
                item
            }
        }.toImmutableList()
    }

    /**
     * Pick the SELECTED child. When none is selected, fall back to the most-preferred child per
     * [childOrder] (by `item.id` position), else the first child.
     */
    fun representativeChild(
        children: List<ToolbarItem>,
        childOrder: List<Int>,
    ): ToolbarItem? =
        children.firstOrNull { it.state.isSelected }
            ?: children
                .mapNotNull { child -> childOrder.indexOf(child.id).takeIf { it != -1 }?.let { it to child } }
                .minByOrNull { it.first }
                ?.second
            ?: children.firstOrNull()

    /**
     * Returns the only visible and enabled child of [submenu] when the submenu opts in via
     * [ToolbarItem.Submenu.runsSoleEnabledChildOnClick]; null when it does not opt in or when
     * zero or several children are visible and enabled.
     */
    fun soleEnabledChild(submenu: ToolbarItem.Submenu): ToolbarItem? {
        if (!submenu.runsSoleEnabledChildOnClick) return null
        // Hidden or disabled children do not count, so one enabled child among several hidden ones
        // still qualifies.
        val enabled = submenu.children.filter { it.state.isVisible && it.state.isEnabled }
        return if (enabled.size == 1) enabled[0] else null
    }
}

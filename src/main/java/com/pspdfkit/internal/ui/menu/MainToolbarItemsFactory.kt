/*
 * Builds toolbar items from Android menu item ids, reading each item's title, icon, tint, enabled
 * and active state and show-as-action flags from a PdfActivityMenuConfiguration. createItems
 * splits the ids into visible and overflow groups, then createItem turns each id into an
 * end-aligned button. The id-to-string resolver is injected.
 */
package com.pspdfkit.internal.ui.menu

import android.content.Context
import android.view.MenuItem
import androidx.compose.ui.graphics.Color
import com.pspdfkit.compose.toolbar.state.ToolbarIcon
import com.pspdfkit.compose.toolbar.state.ToolbarItem
import com.pspdfkit.compose.toolbar.state.ToolbarItemState
import com.pspdfkit.compose.toolbar.state.ToolbarItems
import kotlinx.collections.immutable.toPersistentList

internal class MainToolbarItemsFactory(
    private val menuConfiguration: PdfActivityMenuConfiguration,
    private val actionIdResolver: (Int) -> String,
) {
    /**
     * Button keys come from the resource entry name of each id, so the ids must be resource ids,
     * or getResourceEntryName throws.
     */
    constructor(context: Context, configuration: PdfActivityMenuConfiguration) :
        this(
            menuConfiguration = configuration,
            actionIdResolver = { context.resources.getResourceEntryName(it) },
        )

    private fun createItem(menuItemId: Int): ToolbarItem {
        val resourceEntryName = actionIdResolver(menuItemId)
        return ToolbarItem.Button(
            resourceEntryName,
            menuItemId,
            menuConfiguration.getMenuItemTitle(menuItemId).orEmpty(),
            ToolbarIcon.Resource(
                menuConfiguration.getMenuItemIconId(menuItemId),
                Color(menuConfiguration.getMenuItemIconTint(menuItemId)),
            ),
            ToolbarItemState(
                menuConfiguration.isMenuItemEnabled(menuItemId),
                menuConfiguration.isMenuItemActive(menuItemId),
            ),
            ToolbarItem.ItemEdge.End,
            overflowBehaviorOf(menuConfiguration.getShowAsAction(menuItemId)),
        )
    }

    private fun overflowBehaviorOf(showAsAction: Int): ToolbarItem.OverflowBehavior =
        when {
            // The bits are tested in order, so ALWAYS wins when both bits are set. Flags with
            // neither bit, such as NEVER (0) or WITH_TEXT alone, give Never.
            showAsAction and MenuItem.SHOW_AS_ACTION_ALWAYS != 0 -> ToolbarItem.OverflowBehavior.AlwaysShow
            showAsAction and MenuItem.SHOW_AS_ACTION_IF_ROOM != 0 -> ToolbarItem.OverflowBehavior.IfRoom
            else -> ToolbarItem.OverflowBehavior.Never
        }

    /**
     * Creates the toolbar items for [menuItemIds]. Items whose show-as-action flag is
     * [MenuItem.SHOW_AS_ACTION_NEVER] go to the overflow items, all others to the action items.
     */
    fun createItems(menuItemIds: List<Int>): ToolbarItems {
        // Only an exact value of SHOW_AS_ACTION_NEVER (0) goes to overflow. WITH_TEXT alone stays
        // visible, yet its button still gets OverflowBehavior.Never.
        val (overflowItems, visibleItems) = menuItemIds.partition { menuConfiguration.getShowAsAction(it) == MenuItem.SHOW_AS_ACTION_NEVER }

        // Partition keeps the input order within each group.
        return ToolbarItems(visibleItems.map(::createItem).toPersistentList(), overflowItems.map(::createItem).toPersistentList())
    }

    companion object {
        /** Wraps [list] as toolbar items without any overflow items. */
        @JvmStatic
        fun flatItems(list: List<ToolbarItem>): ToolbarItems = ToolbarItems(list.toPersistentList())
    }
}

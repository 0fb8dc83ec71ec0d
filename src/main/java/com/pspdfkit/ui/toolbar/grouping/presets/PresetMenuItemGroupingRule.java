package com.pspdfkit.ui.toolbar.grouping.presets;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem;
import com.pspdfkit.ui.toolbar.grouping.MenuItemGroupingRule;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups a toolbar's items by a preset of entries for the room the toolbar has: an entry's items
 * stand alone, or in a group item when the entry names several of the toolbar's items. Items
 * that no entry names follow the preset's.
 */
public abstract class PresetMenuItemGroupingRule implements MenuItemGroupingRule {
    @NonNull protected final Context context;

    public PresetMenuItemGroupingRule(@NonNull Context context) {
        this.context = context;
    }

    /** The preset for the number of columns, and the number of items to group. */
    @NonNull
    public abstract List<MenuItem> getGroupPreset(int capacity, int itemsCount);

    @NonNull
    @Override
    public List<ContextualToolbarMenuItem> groupMenuItems(@NonNull List<ContextualToolbarMenuItem> inputItems, int maxColumns) {
        List<ContextualToolbarMenuItem> remaining = new ArrayList<>(inputItems);
        List<ContextualToolbarMenuItem> grouped = new ArrayList<>();
        for (MenuItem entry : getGroupPreset(maxColumns, inputItems.size())) {
            int[] ids = entry.submenuIds == null ? new int[] {entry.id} : entry.submenuIds;
            List<ContextualToolbarMenuItem> children = new ArrayList<>();
            for (int id : ids) {
                for (ContextualToolbarMenuItem item : remaining) {
                    if (item.getId() == id) {
                        children.add(item);
                    }
                }
            }
            remaining.removeAll(children);
            if (children.size() == 1) {
                grouped.add(children.get(0));
            } else if (children.size() > 1) {
                grouped.add(ContextualToolbarMenuItem.createGroupItem(context, entry.id, children, children.get(0).getPosition()));
            }
        }
        grouped.addAll(remaining);
        return grouped;
    }

    @Override
    public boolean areGeneratedGroupItemsSelectable() {
        return false;
    }
}

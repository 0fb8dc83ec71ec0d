package com.pspdfkit.ui.toolbar.grouping.presets;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

/** An entry of a grouping preset: an item, or a group of the items of its submenu. */
public class MenuItem {
    @IdRes public final int id;
    @Nullable public final int[] submenuIds;

    public MenuItem(@IdRes int id) {
        this(id, null);
    }

    public MenuItem(@IdRes int id, @Nullable int[] submenuIds) {
        this.id = id;
        this.submenuIds = submenuIds;
    }

    public int getId() {
        return id;
    }

    @Nullable
    public int[] getSubmenuIds() {
        return submenuIds;
    }
}

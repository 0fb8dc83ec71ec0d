package com.pspdfkit.ui.toolbar.grouping;

import androidx.annotation.NonNull;

import com.pspdfkit.ui.toolbar.ContextualToolbarMenuItem;

import java.util.List;

/**
 * Defines policy by which a Toolbar or ContextualToolbar displays elements.
 */
@Deprecated
public interface MenuItemGroupingRule {

  /**
   * Group the input items using the grouping rule implemented in the class.
   *
   * @param inputItems List of items to be grouped.
   * @param maxColumns Return at most this many columns.
   *
   * @return A List of menu items where if any sub-group exists, there is a SubMenu item as the last item with an ItemType of SUBMENU.
   */
  @NonNull
  List<ContextualToolbarMenuItem> groupMenuItems(@NonNull List<ContextualToolbarMenuItem> inputItems, int maxColumns);

  /**
   * @return if the created sub-menu group items are selectable as a normal menu item.
   */
  boolean areGeneratedGroupItemsSelectable();
}

/*
 * Maps a list of toolbar items to another toolbar item list.
 */
package com.pspdfkit.listeners;

import com.pspdfkit.compose.toolbar.state.ToolbarItem;

import java.util.List;

public interface ToolbarItemsProvider {
    List<ToolbarItem> provideToolbarItems(List<? extends ToolbarItem> list);
}

package com.pspdfkit.viewer.ui;

import java.util.List;

import com.pspdfkit.viewer.ui.widget.PopupMenuItem;

import kotlin.Pair;

public interface OverflowItemProvider {
    /**
     * Supplies the overflow entries as pairs of an item and its group.
     */
    List<Pair<PopupMenuItem, Integer>> getOverflowItems();
}

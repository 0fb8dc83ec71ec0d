package com.pspdfkit.viewer.ui;

import java.util.List;

import unnamed.Pair2;

public interface OverflowItemProvider {
    /**
     * Supplies the overflow entries as Pair2 items.
     */
    List<Pair2> getOverflowItems();
}

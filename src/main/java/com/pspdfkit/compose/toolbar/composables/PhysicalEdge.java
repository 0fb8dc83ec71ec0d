package com.pspdfkit.compose.toolbar.composables;

import unnamed.mn1;
import unnamed.tj7;

enum PhysicalEdge {
    Top,
    Bottom,
    Left,
    Right;

    /**
     * Built once from values(), so the entries keep declaration order: Top, Bottom, Left, Right.
     */
    private static final mn1 $ENTRIES = tj7.b(values());

    public static mn1 getEntries() {
        return $ENTRIES;
    }
}

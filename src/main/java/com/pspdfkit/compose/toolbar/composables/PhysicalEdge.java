/*
 * Lists the four physical screen edges, with getEntries returning the entry list built once from
 * values().
 */
package com.pspdfkit.compose.toolbar.composables;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum PhysicalEdge {
    Top,
    Bottom,
    Left,
    Right;

    private static final EnumEntries<PhysicalEdge> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PhysicalEdge> getEntries() {
        return $ENTRIES;
    }
}

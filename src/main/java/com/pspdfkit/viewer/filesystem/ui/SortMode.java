/*
 * Sort orders for file lists: name, size, modification date, or NONE; getEntries exposes them as
 * EnumEntries.
 */
package com.pspdfkit.viewer.filesystem.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Available options for sorting files.
 */
public enum SortMode {
    NAME,
    SIZE,
    MODIFICATION_DATE,
    NONE;

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

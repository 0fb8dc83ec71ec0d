/*
 * Independent sort flags combined in an EnumSet and read by getFoldersOnTop and getCaseSensitive.
 */
package com.pspdfkit.viewer.filesystem;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum SortOptions {
    FOLDERS_ON_TOP,
    CASE_SENSITIVE;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

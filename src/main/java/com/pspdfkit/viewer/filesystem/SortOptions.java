package com.pspdfkit.viewer.filesystem;

import unnamed.EnumEntriesFactory;
import unnamed.EnumEntryList;

/**
 * These flags are combined in an EnumSet. Each present flag turns its option on.
 */
public enum SortOptions {
    FOLDERS_ON_TOP,
    CASE_SENSITIVE;

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}

package com.pspdfkit.viewer.filesystem.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Appearance for how files should be displayed.
 */
public enum ViewMode {
    LIST,
    GRID;

    /**
     * Built once from values(); getEntries returns this shared instance.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

package com.pspdfkit.viewer.filesystem.ui;

import unnamed.EnumEntries;
import unnamed.tj7;

/**
 * Appearance for how files should be displayed.
 */
public enum ViewMode {
    LIST,
    GRID;

    /**
     * Built once from values(); getEntries returns this shared instance.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = tj7.b(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

package com.pspdfkit.viewer.filesystem.ui;

import unnamed.EnumEntries;
import unnamed.tj7;

/**
 * Available options for sorting files.
 */
public enum SortMode {
    NAME,
    SIZE,
    MODIFICATION_DATE,
    NONE;

    /**
     * Built once from values(); getEntries returns this shared instance.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = tj7.b(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

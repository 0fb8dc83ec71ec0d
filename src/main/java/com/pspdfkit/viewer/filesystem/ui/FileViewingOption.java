package com.pspdfkit.viewer.filesystem.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Options for how files should be displayed.
 */
public enum FileViewingOption {
    /**
     * Folders should be placed on top of the list.
     */
    FOLDERS_ON_TOP,

    /**
     * Only PDF files should be shown.
     */
    SHOW_ONLY_PDFS,

    /**
     * Hidden files should be shown.
     */
    SHOW_HIDDEN_FILES;

    /**
     * Built once from values(), in declaration order. getEntries returns this same instance on
     * every call.
     */
    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

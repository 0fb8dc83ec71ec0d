package com.pspdfkit.viewer;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

/**
 * Outcome that classifyRxJavaError picks for an RxJava error.
 */
public enum RxJavaErrorAction {
    IGNORE,
    REPORT,
    FATAL;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

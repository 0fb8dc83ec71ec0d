/*
 * Outcome chosen by classifyRxJavaError: ignore the error, report it, or treat it as fatal.
 * getEntries lists all three.
 */
package com.pspdfkit.viewer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RxJavaErrorAction {
    IGNORE,
    REPORT,
    FATAL;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

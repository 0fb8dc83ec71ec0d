package com.pspdfkit.internal.ui.dialog.signatures;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * A two-value enum for scale direction, with a cached EnumEntries list of its constants returned
 * by getEntries.
 */
public enum ScaleAnimationType {
    SCALE_DOWN,
    SCALE_UP;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

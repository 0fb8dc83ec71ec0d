package com.pspdfkit.internal.ui.dialog.signatures;

import unnamed.EnumEntries;
import unnamed.EnumEntriesFactory;

/**
 * Direction of a scale animation, either shrinking or growing.
 */
public enum ScaleAnimationType {
    SCALE_DOWN,
    SCALE_UP;

    private static final EnumEntries $ENTRIES = EnumEntriesFactory.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

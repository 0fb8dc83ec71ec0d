package com.pspdfkit.viewer.feature;

import unnamed.EnumEntriesFactory;
import unnamed.EnumEntryList;

/**
 * There are two states only. getEntries lists LOCKED first.
 */
public enum FeatureAvailability {
    LOCKED,
    UNLOCKED;

    private static final EnumEntryList $ENTRIES = EnumEntriesFactory.entriesOf(values());

    public static EnumEntryList getEntries() {
        return $ENTRIES;
    }
}

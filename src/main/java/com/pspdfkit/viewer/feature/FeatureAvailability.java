/*
 * Two-state flag saying whether a feature is locked or unlocked; getEntries lists both in
 * declaration order.
 */
package com.pspdfkit.viewer.feature;

import kotlin.enums.EnumEntriesKt;
import kotlin.enums.EnumEntries;

public enum FeatureAvailability {
    LOCKED,
    UNLOCKED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}

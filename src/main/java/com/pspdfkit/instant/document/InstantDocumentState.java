/*
 * Lists the states an Instant document can report; getEntries returns one Kotlin EnumEntries list
 * built from values() when the class initializes.
 */
package com.pspdfkit.instant.document;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InstantDocumentState {

    UNKNOWN,

    NEEDS_RESET_FOR_DATABASE_MIGRATION,

    RESETTING_FOR_DATABASE_MIGRATION,

    CLEAN,

    DIRTY,

    SENDING_CHANGES,

    RECEIVING_CHANGES,

    INVALID;

    private static final EnumEntries<InstantDocumentState> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<InstantDocumentState> getEntries() {
        return ENTRIES;
    }

}

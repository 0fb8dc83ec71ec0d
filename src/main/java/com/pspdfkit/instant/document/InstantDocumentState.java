package com.pspdfkit.instant.document;

import unnamed.EnumEntryList;
import unnamed.EnumEntryLists;

/**
 * Declaration order is fixed by values(), so ENTRIES and getEntries() list states in this order.
 */
public enum InstantDocumentState {

    UNKNOWN,

    NEEDS_RESET_FOR_DATABASE_MIGRATION,

    RESETTING_FOR_DATABASE_MIGRATION,

    CLEAN,

    DIRTY,

    SENDING_CHANGES,

    RECEIVING_CHANGES,

    INVALID;

    private static final EnumEntryList<InstantDocumentState> ENTRIES = EnumEntryLists.of(values());

    public static EnumEntryList<InstantDocumentState> getEntries() {
        return ENTRIES;
    }

}

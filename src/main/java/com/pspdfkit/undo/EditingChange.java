package com.pspdfkit.undo;

import androidx.annotation.NonNull;

/** One change that the page editor made to a document's pages. */
public final class EditingChange {
    @NonNull public final EditingOperation operation;
    /** The page changed, at its index before the change (for an insert, the index of the new page). */
    public final int affectedPageIndex;
    /** Where a moved page went, else the affected page's index. */
    public final int pageIndexDestination;
    /** The page that an inserted reference copies, else -1. */
    public final int pageReferenceSourceIndex;

    public EditingChange(@NonNull EditingOperation operation, int affectedPageIndex, int pageIndexDestination, int pageReferenceSourceIndex) {
        this.operation = operation;
        this.affectedPageIndex = affectedPageIndex;
        this.pageIndexDestination = pageIndexDestination;
        this.pageReferenceSourceIndex = pageReferenceSourceIndex;
    }
}

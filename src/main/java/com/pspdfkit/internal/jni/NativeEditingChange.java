/*
 * Describes one page step of an edit. NativeDocumentEditor returns these in lists from adding,
 * removing, rotating, moving, duplicating, importing, undo and redo. Its four values are set once
 * and read back unchanged, so a list can be replayed in order to follow what the editor did.
 */
package com.pspdfkit.internal.jni;

/** One page change of the document editor. */
public final class NativeEditingChange {
    final NativeEditingOperation mOperation;
    final int mAffectedPageIndex;
    final int mPageIndexDestination;
    final int mPageReferenceSourceIndex;

    public NativeEditingChange(NativeEditingOperation operation, int affectedPageIndex, int pageIndexDestination, int pageReferenceSourceIndex) {
        this.mOperation = operation;
        this.mAffectedPageIndex = affectedPageIndex;
        this.mPageIndexDestination = pageIndexDestination;
        this.mPageReferenceSourceIndex = pageReferenceSourceIndex;
    }

    public NativeEditingOperation getOperation() {
        return mOperation;
    }

    public int getAffectedPageIndex() {
        return mAffectedPageIndex;
    }

    public int getPageIndexDestination() {
        return mPageIndexDestination;
    }

    public int getPageReferenceSourceIndex() {
        return mPageReferenceSourceIndex;
    }
}

package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * A set of hunks that belong to a specific change kind.
 */
public final class NativeTextComparisonChangeSet {
    /**
     * Kind of change related to all hunks.
     */
    final NativeTextComparisonChangeKind mKind;
    /**
     * All hunks of this change.
     */
    final ArrayList<NativeTextComparisonHunk> mHunks;

    /**
     * Stores the hunk list by reference, so callers changing that list later also change this set.
     */
    public NativeTextComparisonChangeSet(
            NativeTextComparisonChangeKind kind,
            ArrayList<NativeTextComparisonHunk> hunks) {
        this.mKind = kind;
        this.mHunks = hunks;
    }

    /**
     * Returns the stored mutable list, not a copy.
     */
    public ArrayList<NativeTextComparisonHunk> getHunks() {
        return mHunks;
    }

    public NativeTextComparisonChangeKind getKind() {
        return mKind;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonChangeSet{" +
                "mKind=" + mKind +
                ",mHunks=" + mHunks +
                "}";
    }
}

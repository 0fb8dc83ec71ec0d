package com.pspdfkit.internal.jni;

import java.util.ArrayList;

/**
 * Result of one page comparison.
 */
public final class NativeTextComparisonPageResult {
    /**
     * Page index of page in original file.
     */
    final Integer mOriginalPageIndex;
    /**
     * Page index of page in changed file.
     */
    final Integer mChangedPageIndex;
    /**
     * All types of changes for this page.
     */
    final ArrayList<NativeTextComparisonChangeSet> mChangeSets;

    /**
     * Indices are boxed and may be null. The change set list is kept by reference.
     */
    public NativeTextComparisonPageResult(
            Integer original_page_index,
            Integer changed_page_index,
            ArrayList<NativeTextComparisonChangeSet> change_sets) {
        this.mOriginalPageIndex = original_page_index;
        this.mChangedPageIndex = changed_page_index;
        this.mChangeSets = change_sets;
    }

    /**
     * Returns the stored mutable list, not a copy.
     */
    public ArrayList<NativeTextComparisonChangeSet> getChangeSets() {
        return mChangeSets;
    }

    /**
     * May return null; unbox with care.
     */
    public Integer getChangedPageIndex() {
        return mChangedPageIndex;
    }

    public Integer getOriginalPageIndex() {
        return mOriginalPageIndex;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonPageResult{" +
                "mOriginalPageIndex=" + mOriginalPageIndex +
                ",mChangedPageIndex=" + mChangedPageIndex +
                ",mChangeSets=" + mChangeSets +
                "}";
    }
}

package com.pspdfkit.internal.jni;

import com.pspdfkit.datastructures.Range;

import java.util.ArrayList;

/**
 * A hunk of changes between the original and the changed text.
 */
public final class NativeTextComparisonHunk {
    /**
     * Range of hunk in the original text/page.
     */
    final Range mOriginalRange;
    /**
     * Range of hunk in the changed text/page.
     */
    final Range mChangedRange;
    /**
     * Individual operations of this change.
     */
    final ArrayList<NativeTextComparisonOperation> mOperations;

    /**
     * Lists and ranges are kept by reference; later edits to them show through this hunk.
     */
    public NativeTextComparisonHunk(
            Range original_range,
            Range changed_range,
            ArrayList<NativeTextComparisonOperation> operations) {
        this.mOriginalRange = original_range;
        this.mChangedRange = changed_range;
        this.mOperations = operations;
    }

    /**
     * Paired with getOriginalRange; each range applies only to its own document's text.
     */
    public Range getChangedRange() {
        return mChangedRange;
    }

    /**
     * Returns the stored mutable list; changing it changes the hunk.
     */
    public ArrayList<NativeTextComparisonOperation> getOperations() {
        return mOperations;
    }

    public Range getOriginalRange() {
        return mOriginalRange;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonHunk{" +
                "mOriginalRange=" + mOriginalRange +
                ",mChangedRange=" + mChangedRange +
                ",mOperations=" + mOperations +
                "}";
    }
}

package com.pspdfkit.internal.jni;

import android.graphics.RectF;

import com.pspdfkit.datastructures.Range;

/**
 * Range of characters corresponding to a bounding box of an operation.
 */
public final class NativeTextComparisonTextBlock {
    /**
     * Range in the original/changed run that is matched up with a bounding box.
     */
    final Range mRange;
    /**
     * Bounding box of the text.
     */
    final RectF mRect;

    /**
     * Range and rect are stored by reference. RectF is mutable, so changing the returned rect
     * changes this block.
     */
    public NativeTextComparisonTextBlock(
            Range range,
            RectF rect) {
        this.mRange = range;
        this.mRect = rect;
    }

    public Range getRange() {
        return mRange;
    }

    public RectF getRect() {
        return mRect;
    }

    @Override
    public String toString() {
        return "NativeTextComparisonTextBlock{" +
                "mRange=" + mRange +
                ",mRect=" + mRect +
                "}";
    }
}

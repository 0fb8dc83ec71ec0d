package com.pspdfkit.internal.jni;

import android.graphics.RectF;
import com.pspdfkit.datastructures.Range;
import java.util.ArrayList;

/** One match of a text search: its page, its range in the page text, the text around it and its rectangles. */
public final class NativeSearchResult {
    final int mPageIndex;
    final Range mRange;
    final String mPreviewText;
    final ArrayList<RectF> mRects;

    public NativeSearchResult(int pageIndex, Range range, String previewText, ArrayList<RectF> rects) {
        this.mPageIndex = pageIndex;
        this.mRange = range;
        this.mPreviewText = previewText;
        this.mRects = rects;
    }

    public int getPageIndex() {
        return mPageIndex;
    }

    public Range getRange() {
        return mRange;
    }

    public String getPreviewText() {
        return mPreviewText;
    }

    public ArrayList<RectF> getRects() {
        return mRects;
    }
}

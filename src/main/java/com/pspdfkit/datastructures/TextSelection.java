package com.pspdfkit.datastructures;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Text selected on a page: the range of its characters in the page's text, that text, and the
 * rectangles (PDF coordinates, one a line) that cover it.
 */
public final class TextSelection {
    private final int pageIndex;
    @NonNull private final Range textRange;
    @NonNull private final String text;
    @NonNull private final List<RectF> textBlocks;

    public TextSelection(int pageIndex, @NonNull Range textRange, @NonNull String text, @NonNull List<RectF> textBlocks) {
        this.pageIndex = pageIndex;
        this.textRange = textRange;
        this.text = text;
        this.textBlocks = Collections.unmodifiableList(new ArrayList<>(textBlocks));
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @NonNull
    public Range getTextRange() {
        return textRange;
    }

    @NonNull
    public String getText() {
        return text;
    }

    @NonNull
    public List<RectF> getTextBlocks() {
        return textBlocks;
    }
}

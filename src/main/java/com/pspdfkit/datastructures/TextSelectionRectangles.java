package com.pspdfkit.datastructures;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Rectangles of a page (PDF coordinates) whose text is to be selected. */
public final class TextSelectionRectangles {
    @NonNull private final List<RectF> rects;

    public TextSelectionRectangles(@NonNull List<RectF> rects) {
        this.rects = Collections.unmodifiableList(new ArrayList<>(rects));
    }

    @NonNull
    public List<RectF> getRects() {
        return rects;
    }
}

package com.pspdfkit.utils;

import android.graphics.RectF;

/** A rectangle on a page, in PDF coordinates (its top above its bottom). */
public final class PageRect {
    private final RectF pageRect = new RectF();

    public void set(float left, float top, float right, float bottom) {
        pageRect.set(left, top, right, bottom);
    }

    public RectF getPageRect() {
        return pageRect;
    }
}

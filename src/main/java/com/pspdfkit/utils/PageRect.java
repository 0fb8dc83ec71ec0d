package com.pspdfkit.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.pspdfkit.internal.utilities.TransformationUtils;

/** A rectangle on a page, in PDF coordinates (its top above its bottom). */
public final class PageRect {
    private final RectF pageRect = new RectF();
    private final RectF screenRect = new RectF();

    public PageRect() {
    }

    public PageRect(RectF pageRect) {
        this.pageRect.set(pageRect);
    }

    public void set(float left, float top, float right, float bottom) {
        pageRect.set(left, top, right, bottom);
    }

    public RectF getPageRect() {
        return pageRect;
    }

    /** Where the rectangle lies on screen (its top above its bottom), as the last {@link #updateScreenRect} put it. */
    public RectF getScreenRect() {
        return screenRect;
    }

    /** Maps the rectangle to the screen through the page-to-view transformation. */
    public void updateScreenRect(Matrix pageToViewTransform) {
        TransformationUtils.convertPdfRectToViewRect(pageRect, screenRect, pageToViewTransform);
        screenRect.sort();
    }
}

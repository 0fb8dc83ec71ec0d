package com.pspdfkit.internal.model;

import android.graphics.RectF;

/** A rectangle in a page's PDF coordinates, where top lies above bottom. */
public class PdfRect extends RectF {
    public PdfRect() {
        super();
    }

    public PdfRect(float left, float top, float right, float bottom) {
        super(left, top, right, bottom);
    }

    /** The rectangle on the page, in PDF coordinates: this rectangle itself, which callers change in place. */
    public RectF getPageRect() {
        return this;
    }
}

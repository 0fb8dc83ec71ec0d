package com.pspdfkit.internal.model;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.pspdfkit.internal.utilities.TransformationUtils;

/** A rectangle in a page's PDF coordinates, where top lies above bottom. */
public class PdfRect extends RectF {
    /** The rectangle in the coordinates of the page's view. */
    private final RectF screenRect = new RectF();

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

    /** The rectangle in the coordinates of the page's view, which callers change in place. */
    public RectF getScreenRect() {
        return screenRect;
    }

    /** Sets the screen rectangle from this page rectangle, through the page's PDF-to-view transformation. */
    public void updateScreenRect(Matrix pdfToViewTransformation) {
        TransformationUtils.convertPdfRectToViewRect(this, screenRect, pdfToViewTransformation);
    }

    /** Sets this page rectangle from the screen rectangle, through the page's PDF-to-view transformation. */
    public void updatePageRect(Matrix pdfToViewTransformation) {
        TransformationUtils.convertViewRectToPdfRect(screenRect, this, pdfToViewTransformation);
    }
}

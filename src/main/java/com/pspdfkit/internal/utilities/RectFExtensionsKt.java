/*
 * Extension helpers for RectF in PDF orientation, where top holds the larger y and bottom the
 * smaller. Each helper reads or mutates the receiver directly. sortPdfRect puts any rect into that
 * orientation, and toPdfRect converts it to the internal PdfRect.
 */
package com.pspdfkit.internal.utilities;

import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.internal.model.PdfRect;

public final class RectFExtensionsKt {
    public static final void flipVertical(RectF rectF) {
        rectF.getClass();
        float top = rectF.top;
        rectF.top = rectF.bottom;
        rectF.bottom = top;
    }

    public static final PointF getCenter(RectF rectF) {
        rectF.getClass();
        return new PointF((rectF.left + rectF.right) / 2.0f, (rectF.top + rectF.bottom) / 2.0f);
    }

    public static final float getPdfHeight(RectF rectF) {
        rectF.getClass();
        // The result is negative for a rect in screen orientation.
        return rectF.top - rectF.bottom;
    }

    /**
     * All four edges are inclusive, and a rect whose left exceeds right or whose bottom exceeds
     * top contains nothing.
     */
    public static final boolean pdfContains(RectF rectF, float x, float y) {
        rectF.getClass();
        float left = rectF.left;
        if (x <= rectF.right && left <= x) {
            float bottom = rectF.bottom;
            if (y <= rectF.top && bottom <= y) {
                return true;
            }
        }
        return false;
    }

    /**
     * Comparisons are inclusive, so rects sharing only an edge or corner intersect, unlike
     * MathUtils.intersectsPdfRect.
     */
    public static final boolean pdfIntersects(RectF rectF, RectF other) {
        rectF.getClass();
        other.getClass();
        if (rectF.left <= other.right) {
            if (rectF.top >= other.bottom) {
                if (other.left <= rectF.right) {
                    if (other.top >= rectF.bottom) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static final void sortPdfRect(RectF rectF) {
        rectF.getClass();
        rectF.sort();
        // RectF.sort leaves top <= bottom, so this flip puts the larger value into top.
        if (rectF.top < rectF.bottom) {
            flipVertical(rectF);
        }
    }

    public static final PdfRect toPdfRect(RectF rectF) {
        rectF.getClass();
        return new PdfRect(rectF.left, rectF.top, rectF.right, rectF.bottom);
    }
}

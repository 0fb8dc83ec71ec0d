package com.pspdfkit.utils;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.List;

/** Geometry on PDF page coordinates, whose y axis points up. */
public final class PdfUtils {
    private PdfUtils() {}

    /**
     * The box around the points of the lines, widened on every side by half of {@code lineWidth} so
     * that it covers the drawn strokes; in PDF coordinates (top above bottom). Empty for no points.
     */
    @NonNull
    public static RectF boundingBoxFromLines(@NonNull List<? extends List<PointF>> lines, float lineWidth) {
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        boolean any = false;
        for (List<PointF> line : lines) {
            for (PointF point : line) {
                any = true;
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }
        }
        if (!any) return new RectF();
        float half = lineWidth / 2f;
        return new RectF(minX - half, maxY + half, maxX + half, minY - half);
    }
}

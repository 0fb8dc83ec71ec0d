package com.pspdfkit.internal.utilities;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class RectUtils {
    private RectUtils() {}

    /**
     * Deep copy: each RectF is duplicated, so callers can mutate the result without touching the
     * input rectangles.
     */
    public static List<RectF> copyList(List<RectF> rects) {
        List<RectF> copiedList = new ArrayList<>(rects.size());
        for (RectF rect : rects) {
            copiedList.add(new RectF(rect));
        }
        return copiedList;
    }

    public static boolean equalEnough(RectF a, RectF b) {
        return equalEnough(a, b, 1e-4f);
    }

    /**
     * Each edge must differ by strictly less than epsilon; a difference exactly equal to epsilon
     * counts as unequal.
     */
    public static boolean equalEnough(RectF a, RectF b, float epsilon) {
        return (Math.abs(a.left - b.left) < epsilon) &&
                (Math.abs(a.top - b.top) < epsilon) &&
                (Math.abs(a.right - b.right) < epsilon) &&
                (Math.abs(a.bottom - b.bottom) < epsilon);
    }

    /**
     * Bounding box of the points. An empty list leaves the extremes as initialised, and sort()
     * swaps them into a rectangle spanning -Float.MAX_VALUE to Float.MAX_VALUE on both axes.
     */
    public static RectF fromPoints(List<PointF> points) {
        float minX = Float.MAX_VALUE;
        float maxX = -Float.MAX_VALUE;
        float minY = Float.MAX_VALUE;
        float maxY = -Float.MAX_VALUE;
        for (PointF point : points) {
            minX = Math.min(point.x, minX);
            maxX = Math.max(point.x, maxX);
            minY = Math.min(point.y, minY);
            maxY = Math.max(point.y, maxY);
        }
        final RectF rectF = new RectF(minX, minY, maxX, maxY);
        rectF.sort();
        return rectF;
    }

    /**
     * Filter rectangles so that they don't contain each other.
     *
     * @param rects list of rectangles to filter in place
     */
    public static void removeContainedPdfRects(List<RectF> rects) {
        // This method requires rectangles instances to have coordinates in a human-readable order (a < b).
        sortAll(rects);
        loop:
        for (int i = 0; i < rects.size(); i++) {
            final RectF a = rects.get(i);
            for (int j = i + 1; j < rects.size(); j++) {
                final RectF b = rects.get(j);
                // Equal rectangles contain each other, so of two duplicates only the later one
                // survives.
                if (b.contains(a)) {
                    // a shouldn't be in the set because it's already contained by b
                    rects.remove(i);
                    // Step back so the element shifted into slot i is checked on the next pass.
                    i--;
                    continue loop;
                } else if (a.contains(b)) {
                    // b shouldn't be in the set because it's already contained by a
                    rects.remove(j);
                    // Stay on the same j, since the next element has moved into this slot.
                    j--;
                }
            }
        }
        // Sort back to PDF-like order where y=0 is at the bottom of the page.
        sortAllPdfRects(rects);
    }

    /**
     * Sort all rectangles using {@link RectF#sort()}.
     */
    public static void sortAll(List<RectF> rects) {
        for (RectF rect : rects) {
            rect.sort();
        }
    }

    public static void sortAllPdfRects(List<RectF> rects) {
        for (RectF rect : rects) {
            sortPdfRect(rect);
        }
    }

    /**
     * Puts a rectangle into PDF order: left <= right and top >= bottom, because y grows upward.
     */
    public static void sortPdfRect(final RectF rect) {
        if (rect.left > rect.right) {
            final float tmp = rect.left;
            rect.left = rect.right;
            rect.right = tmp;
        }
        if (rect.bottom > rect.top) {
            final float tmp = rect.bottom;
            rect.bottom = rect.top;
            rect.top = tmp;
        }
    }

    /**
     * Enlarges the given rectangle {@link RectF} by the given percentage.
     */
    public static RectF zoomRectByPercent(final RectF rect, final float percentage) {
        final float inputWidth = rect.width();
        final float inputHeight = rect.height();

        final float centerX = rect.centerX();
        final float centerY = rect.centerY();

        // Example: percentage 20 gives ratio 1.2, so a 100-wide rect becomes 120 wide around the
        // same center. Negative values shrink it, and -100 collapses it to a point.
        final float ratio = 1f + percentage / 100f;

        final float outputWidth = inputWidth * ratio;
        final float outputHeight = inputHeight * ratio;

        final RectF zoomedRect = new RectF();

        zoomedRect.left = centerX - outputWidth / 2f;
        zoomedRect.right = zoomedRect.left + outputWidth;

        zoomedRect.top = centerY - outputHeight / 2f;
        zoomedRect.bottom = zoomedRect.top + outputHeight;

        return zoomedRect;
    }
}

/*
 * Both methods map a list element by element in input order into a new list sized to the input, so
 * an empty input gives an empty list. fromRects wraps each rectangle as a quadrilateral, and
 * toRects reduces each quadrilateral to its bounding box.
 */
package com.pspdfkit.internal;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between rectangles and the quadrilaterals that annotations store.
 */
public final class Quadrilaterals {
    private Quadrilaterals() {
    }

    @NonNull
    public static List<Quadrilateral> fromRects(@NonNull List<RectF> rects) {
        List<Quadrilateral> quadrilaterals = new ArrayList<>(rects.size());
        for (RectF rect : rects) {
            quadrilaterals.add(new Quadrilateral(rect));
        }
        return quadrilaterals;
    }

    @NonNull
    public static List<RectF> toRects(@NonNull List<Quadrilateral> quadrilaterals) {
        List<RectF> rects = new ArrayList<>(quadrilaterals.size());
        for (Quadrilateral quadrilateral : quadrilaterals) {
            rects.add(quadrilateral.getBoundingBox());
        }
        return rects;
    }
}

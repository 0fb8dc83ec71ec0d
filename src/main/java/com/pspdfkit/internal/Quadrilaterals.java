package com.pspdfkit.internal;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between rectangles and the quadrilaterals that annotations store.
 */
public final class vc {
    private vc() {
    }

    @NonNull
    public static List<Quadrilateral> a(@NonNull List<RectF> rects) {
        List<Quadrilateral> quadrilaterals = new ArrayList<>(rects.size());
        for (RectF rect : rects) {
            quadrilaterals.add(new Quadrilateral(rect));
        }
        return quadrilaterals;
    }

    @NonNull
    public static List<RectF> b(@NonNull List<Quadrilateral> quadrilaterals) {
        List<RectF> rects = new ArrayList<>(quadrilaterals.size());
        for (Quadrilateral quadrilateral : quadrilaterals) {
            rects.add(quadrilateral.getBoundingBox());
        }
        return rects;
    }
}

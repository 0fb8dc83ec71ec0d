/*
 * Polyline annotation shape that only supplies constructors, each building or accepting a
 * PolylineShape, while all syncing with polyline annotations comes from the shared polyline base
 * class.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import com.pspdfkit.internal.annotations.shapes.PolylineShape;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import androidx.core.util.Pair;

public class PolylineAnnotationShape extends BasePolylineAnnotationShape<PolylineShape> {
    public PolylineAnnotationShape() {
        super(new PolylineShape());
    }

    public PolylineAnnotationShape(int color, int fillColor, float alpha, float borderWidth, BorderStylePreset borderStylePreset, Pair lineEnds) {
        super(new PolylineShape(color, fillColor, alpha, borderWidth, borderStylePreset, lineEnds));
    }

    public PolylineAnnotationShape(PolylineShape drawingShape) {
        super(drawingShape);
    }
}

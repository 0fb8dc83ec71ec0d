/*
 * Maps a polygon drawing shape onto a PDF polygon annotation. Both createAnnotation and
 * applyToAnnotation convert the shape's points to PDF coordinates, give up when there are fewer
 * than two, and then copy styling through updateAnnotationProperties. Unlike the polyline shapes,
 * this class syncs no line ends.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.PolygonAnnotation;
import com.pspdfkit.internal.annotations.shapes.PolygonShape;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;

import com.pspdfkit.utils.PdfLog;

public class PolygonAnnotationShape extends BaseLineAnnotationShape<PolygonShape> {
    public PolygonAnnotationShape() {
        super(new PolygonShape());
    }

    public PolygonAnnotationShape(PolygonShape polygonShape) {
        super(polygonShape);
    }

    public PolygonAnnotationShape(int color, int fillColor, float alpha, float borderWidth, BorderStylePreset borderStylePreset) {
        super(new PolygonShape(color, fillColor, alpha, borderWidth, borderStylePreset));
    }

    @Override
    public boolean applyToAnnotation(Annotation annotation, Matrix modelToView, float scale) {
        if (!(annotation instanceof PolygonAnnotation)) {
            PdfLog.e("Nutri.AnnotationShape", "You need to pass a PolygonAnnotation to this shape.");
            return false;
        }
        boolean modified = false;
        List<PointF> points = getPointsInPdfCoordinates(modelToView, scale);
        // With fewer than two points nothing is written, and the annotation keeps its old points
        // and properties.
        if (points.size() < 2) {
            return false;
        }
        PolygonAnnotation polygonAnnotation = (PolygonAnnotation) annotation;
        if (!polygonAnnotation.getPoints().equals(points)) {
            polygonAnnotation.setPoints(points);
            modified = true;
        }
        // Properties are synced even when the points already changed, and the combined flag
        // reports either change.
        return modified | updateAnnotationProperties(annotation);
    }

    @Override
    public Annotation createAnnotation(int pageIndex, Matrix modelToView, float scale) {
        List<PointF> points = getPointsInPdfCoordinates(modelToView, scale);
        if (points.size() < 2) {
            return null;
        }
        PolygonAnnotation annotation = new PolygonAnnotation(pageIndex, points);
        updateAnnotationProperties(annotation);
        return annotation;
    }
}

/*
 * Synchronises a polyline-style drawing shape with a PDF polyline annotation in both directions.
 * createAnnotation and applyToAnnotation convert the shape's points to PDF coordinates, reject
 * lists of fewer than two, and then push styling through updateAnnotationProperties. setAnnotation
 * pulls the annotation's line ends back into the shape. Line ends are the property this layer adds
 * on top of its parent, and each sync method merges its own change flag with the parent's so the
 * caller learns whether anything changed.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolylineAnnotation;
import com.pspdfkit.internal.annotations.shapes.PolylineShape;
import com.pspdfkit.internal.utilities.PresentationUtils;

import java.util.List;
import java.util.Objects;

import com.pspdfkit.utils.PdfLog;
import androidx.core.util.Pair;

abstract class BasePolylineAnnotationShape<ShapeDelegate extends PolylineShape> extends BaseLineAnnotationShape<ShapeDelegate> {
    public BasePolylineAnnotationShape(ShapeDelegate drawingShape) {
        super(drawingShape);
    }

    @Override
    public boolean applyToAnnotation(Annotation annotation, Matrix matrix, float scale) {
        if (annotation instanceof PolylineAnnotation) {
            boolean modified = false;
            List<PointF> points = getPointsInPdfCoordinates(matrix, scale);
            // A single point cannot describe a polyline, so the annotation is left untouched and
            // false is returned.
            if (points.size() < 2) {
                return false;
            }
            PolylineAnnotation polylineAnnotation = (PolylineAnnotation) annotation;
            // Points are replaced only when the list differs, so an unchanged shape reports no
            // modification from this step.
            if (!polylineAnnotation.getPoints().equals(points)) {
                polylineAnnotation.setPoints(points);
                modified = true;
            }
            // The non-short-circuit OR makes properties get written even when the points already
            // changed, and the result reports either change.
            return modified | updateAnnotationProperties(annotation);
        }
        PdfLog.e("Nutri.AnnotationShape", "You need to pass a PolylineAnnotation to this shape.");
        return false;
    }

    @Override
    public Annotation createAnnotation(int pageIndex, Matrix matrix, float scale) {
        List<PointF> points = getPointsInPdfCoordinates(matrix, scale);
        if (points.size() < 2) {
            return null;
        }
        PolylineAnnotation annotation = new PolylineAnnotation(pageIndex, points);
        updateAnnotationProperties(annotation);
        return annotation;
    }

    @Override
    public boolean hasProperties(int borderColor, int fillColor, float alpha, BorderStyle borderStyle, BorderEffect borderEffect, float borderIntensity, List<Integer> dashArray, float pressureSensitivity, Pair lineEnds) {
        // Matches only when the parent's styling checks pass and the shape's line ends equal the
        // requested pair; Objects.equals lets two null pairs match.
        return super.hasProperties(borderColor, fillColor, alpha, borderStyle, borderEffect, borderIntensity, dashArray, pressureSensitivity, lineEnds) && Objects.equals(((PolylineShape) this.drawingShape).getLineEnds(), lineEnds);
    }

    @Override
    public boolean setAnnotation(Annotation annotation, Matrix modelToView, float scale, boolean resetLastPoint) {
        boolean dirty = super.setAnnotation(annotation, modelToView, scale, resetLastPoint);
        Pair annotationLineEnds = PresentationUtils.getLineEnds(annotation);
        // A null pair from the annotation never overwrites the shape's line ends, and a real
        // difference returns true regardless of the parent's flag.
        if (!Objects.equals(annotationLineEnds, ((PolylineShape) this.drawingShape).getLineEnds()) && annotationLineEnds != null) {
            ((PolylineShape) this.drawingShape).setLineEnds(annotationLineEnds);
            return true;
        }
        return dirty;
    }

    @Override
    public boolean updateAnnotationProperties(Annotation annotation) {
        boolean modified = super.updateAnnotationProperties(annotation);
        Pair annotationLineEnds = PresentationUtils.getLineEnds(annotation);
        Pair lineEnds = ((PolylineShape) this.drawingShape).getLineEnds();
        if (!Objects.equals(annotationLineEnds, lineEnds)) {
            // A missing end in the shape's pair is written as LineEndType.NONE, so a pair whose
            // second element is null sets the annotation's second end to NONE.
            LineEndType newLineEnd1 = lineEnds.first != null ? (LineEndType) lineEnds.first : LineEndType.NONE;
            LineEndType newLineEnd2 = lineEnds.second != null ? (LineEndType) lineEnds.second : LineEndType.NONE;
            return modified | PresentationUtils.setLineEnds(annotation, newLineEnd1, newLineEnd2);
        }
        return modified;
    }
}

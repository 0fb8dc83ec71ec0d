/*
 * Maps a two-point line drawing shape onto a PDF line annotation, reusing the polyline base for
 * line ends and styling. The first two PDF-coordinate points of the shape become the start and
 * end, and with fewer than two points no annotation is created or updated. createLineAnnotation is
 * public and overridable, which lets subclasses supply a different LineAnnotation for
 * createAnnotation.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.internal.annotations.shapes.LineShape;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.List;
import java.util.Objects;

import com.pspdfkit.utils.PdfLog;
import androidx.core.util.Pair;

public class LineAnnotationShape extends BasePolylineAnnotationShape<LineShape> {
    public LineAnnotationShape() {
        super(new LineShape());
    }

    public LineAnnotationShape(int borderColor, int fillColor, float alpha, float borderWidth, BorderStylePreset borderStylePreset, Pair lineEnds) {
        super(new LineShape(borderColor, fillColor, alpha, borderWidth, borderStylePreset, lineEnds));
    }

    public LineAnnotationShape(LineShape drawingShape) {
        super(drawingShape);
    }

    /**
     * Each of these getters recomputes the whole point list, so applyToAnnotation and
     * createAnnotation convert the points twice; any points after the second are ignored.
     */
    private PointF getEndInPdfCoordinates(Matrix modelToView, float scale) {
        List<PointF> points = getPointsInPdfCoordinates(modelToView, scale);
        if (points.size() < 2) {
            return null;
        }
        return points.get(1);
    }

    private PointF getStartInPdfCoordinates(Matrix modelToView, float scale) {
        List<PointF> points = getPointsInPdfCoordinates(modelToView, scale);
        if (points.size() < 2) {
            return null;
        }
        return points.get(0);
    }

    @Override
    public boolean applyToAnnotation(Annotation annotation, Matrix modelToView, float scale) {
        if (annotation instanceof LineAnnotation) {
            LineAnnotation lineAnnotation = (LineAnnotation) annotation;
            boolean modified = false;
            PointF start = getStartInPdfCoordinates(modelToView, scale);
            PointF end = getEndInPdfCoordinates(modelToView, scale);
            if (start == null || end == null) {
                return false;
            }
            Pair<PointF, PointF> annotationPoints = lineAnnotation.getPoints();
            // Start and end are compared separately but written together, so a change at either
            // end rewrites both.
            if (!Objects.equals(annotationPoints.first, start) || !Objects.equals(annotationPoints.second, end)) {
                lineAnnotation.setPoints(start, end);
                modified = true;
            }
            // Styling and line ends are synced even when the points already changed, and the
            // result reports either change.
            return modified | updateAnnotationProperties(annotation);
        }
        PdfLog.e("Nutri.AnnotationShape", "You need to pass a LineAnnotation to this shape.");
        return false;
    }

    @Override
    public Annotation createAnnotation(int pageIndex, Matrix modelToView, float scale) {
        PointF start = getStartInPdfCoordinates(modelToView, scale);
        PointF end = getEndInPdfCoordinates(modelToView, scale);
        if (start == null || end == null) {
            return null;
        }
        LineAnnotation annotation = createLineAnnotation(pageIndex, start, end);
        // Properties are applied after construction so the new annotation carries the shape's
        // colours, border and line ends.
        updateAnnotationProperties(annotation);
        return annotation;
    }

    public LineAnnotation createLineAnnotation(int pageIndex, PointF start, PointF end) {
        return new LineAnnotation(pageIndex, start, end);
    }
}

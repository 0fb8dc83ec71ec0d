/*
 * Extends the border annotation wrapper for line-based shapes, exposing the delegate's point list
 * and converting it to PDF coordinates. When an annotation is applied, its PDF points are hashed;
 * if the hash matches the last one applied, the point work is skipped. Otherwise the points are
 * mapped to unscaled view coordinates and pushed into the drawing shape, which is finished if
 * requested. Adding a point by hand clears the stored hash, so the next setAnnotation reads the
 * annotation's points again.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderEffect;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.internal.annotations.shapes.BaseLineShape;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import androidx.core.util.Pair;

public class BaseLineAnnotationShape<ShapeDelegate extends BaseLineShape> extends BorderAnnotationShape<ShapeDelegate> {

    public BaseLineAnnotationShape(@NonNull ShapeDelegate delegateShape) {
        super(delegateShape);
    }

    /**
     * Hash of the annotation point list most recently applied; addPoint resets it to zero.
     */
    private int annotationPointsHashCode;

    public final void removeLastPoint() {
        drawingShape.removeLastPoint();
    }

    /**
     * Call to dispatch touch events.
     * Can check if line is being interacted with the finger.
     */
    public final void setTouching(boolean isTouching) {
        drawingShape.setTouching(isTouching);
    }

    /**
     * @return first point of the line in view coordinates
     */
    @Nullable
    public final PointF getFirstPoint() {
        // Returns null for an empty point list instead of indexing into it.
        return drawingShape.getPoints().isEmpty() ? null : drawingShape.getPoints().get(0);
    }

    /**
     * @return second to last point of the line in view coordinates or the first point if there are at most 2 points
     */
    @Nullable
    public final PointF getLastPoint() {
        // With three or more points, the second-to-last is returned; for example, five points give
        // index 3. With one or two points, index 0 is returned.
        return drawingShape.getPoints().isEmpty() ? null : (drawingShape.getPoints().size() > 2 ? drawingShape.getPoints().get(drawingShape.getPoints().size() - 2) : drawingShape.getPoints().get(0));
    }

    public int getNumberOfPoints() {
        return drawingShape.getPoints().size();
    }

    @NonNull
    public List<PointF> getPoints() {
        return drawingShape.getPoints();
    }

    @NonNull
    public List<PointF> getPointsInPdfCoordinates(@NonNull Matrix viewToPdfMatrix, float pageScale) {
        // Each view point is converted with the given view-to-PDF matrix and page scale, keeping
        // the original order.
        List<PointF> pdfPoints = new ArrayList<>(drawingShape.getPoints().size());
        for (PointF point : drawingShape.getPoints()) {
            pdfPoints.add(TransformationUtils.getUnscaledViewPointAsPdfPoint(point, viewToPdfMatrix, pageScale));
        }
        return pdfPoints;
    }

    public boolean hasProperties(int color, int fillColor, float thickness, BorderStyle borderStyle, BorderEffect borderEffect, float borderEffectIntensity, List<Integer> dashes, float alpha, Pair lineEnds) {
        // Alpha counts as matching if either the stroke alpha or the fill alpha equals it. Dash
        // arrays use Objects.equals, so two null arrays also match.
        return drawingShape.getColor() == color &&
                drawingShape.getFillColor() == fillColor &&
                drawingShape.getStrokeWidth() == thickness &&
                drawingShape.getBorderStyle() == borderStyle &&
                drawingShape.getBorderEffect() == borderEffect &&
                drawingShape.getBorderEffectIntensity() == borderEffectIntensity &&
                Objects.equals(drawingShape.getDashArray(), dashes) &&
                (drawingShape.getStrokeAlpha() == alpha || drawingShape.getFillAlpha() == alpha);
    }

    public final void finish() {
        drawingShape.finish();
    }

    @Override
    public void addPoint(@NonNull PointF point, @NonNull Matrix matrix, float pageScale) {
        // A point entered by hand makes the cached annotation hash stale, so clearing it forces
        // the next setAnnotation to compare points again.
        annotationPointsHashCode = 0;
        super.addPoint(point, matrix, pageScale);
    }

    @Override
    public boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale, boolean finish) {
        boolean baseChanged = super.setAnnotation(annotation, matrix, pageScale, finish);
        // The style properties are applied before the points. The result is true if either step
        // changed something.
        return setAnnotationPoints(annotation, matrix, pageScale, finish) | baseChanged;
    }

    private boolean setAnnotationPoints(@NonNull Annotation annotation, @NonNull Matrix pdfToViewMatrix, float pageScale, boolean finish) {
        List<PointF> pdfPoints = PresentationUtils.getPoints(annotation);
        // List hashCode is built from each PointF's coordinates, so an identical point list gives
        // the same hash and returns early.
        int hash = pdfPoints.hashCode();
        if (annotationPointsHashCode == hash) {
            // Nothing changed, no need to update.
            return false;
        } else {
            annotationPointsHashCode = hash;
        }

        // The caller's matrix is copied so that postScale does not change it. Scaling by
        // 1/pageScale gives unscaled view coordinates; for example, with a page scale of 2, a
        // point that maps to (200, 100) is stored as (100, 50).
        Matrix transformationMatrix = new Matrix(pdfToViewMatrix);
        float scaleFactor = 1.0f / pageScale;
        transformationMatrix.postScale(scaleFactor, scaleFactor);

        List<PointF> viewCoordinatePoints = new ArrayList<>(pdfPoints.size());
        for (PointF pdfPoint : pdfPoints) {
            PointF point = new PointF();
            TransformationUtils.convertPdfPointToViewPoint(pdfPoint, point, transformationMatrix);
            viewCoordinatePoints.add(point);
        }

        List<PointF> drawingPoints = drawingShape.getPoints();
        // The points are replaced when the shape has fewer than two points or when any coordinate
        // differs from the converted list. Finish runs only together with a replacement.
        if (drawingPoints.size() < 2 || !viewCoordinatePoints.equals(drawingPoints)) {
            drawingShape.setPoints(viewCoordinatePoints);
            if (finish) {
                drawingShape.finish();
            }
            return true;
        }
        return false;
    }
}

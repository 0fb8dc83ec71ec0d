package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.pspdfkit.internal.AnnotationPreconditions;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents the <code>Line</code> PDF annotation type: a line from a start to an end point.
 */
public class LineAnnotation extends BaseLineAnnotation {
    public static final Companion Companion = new Companion();

    /** Makes the lines that the measurement tools draw. */
    public static final class Companion {
        /** A line that calibrates the document's measurement scale (its length is then given). */
        @NonNull
        public LineAnnotation createCalibrationLineAnnotation(int pageIndex, @NonNull PointF start, @NonNull PointF end) {
            LineAnnotation line = new LineAnnotation(pageIndex, start, end);
            line.setIsCalibration(true);
            return line;
        }
    }


    public LineAnnotation(int pageIndex, @NonNull PointF start, @NonNull PointF end) {
        super(pageIndex);
        setPoints(AnnotationPreconditions.requireArgumentNotNull(start, "start"), AnnotationPreconditions.requireArgumentNotNull(end, "end"));
    }

    public LineAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public LineAnnotation getCopy() {
        LineAnnotation a = new LineAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /** The start (first) and end (second) point. */
    @NonNull
    public Pair<PointF, PointF> getPoints() {
        List<PointF> points = getPointsList();
        if (points.size() < 2) {
            return new Pair<>(new PointF(), new PointF());
        }
        return new Pair<>(points.get(0), points.get(1));
    }

    public void setPoints(@NonNull PointF start, @NonNull PointF end) {
        super.setPoints(listOf(start, end));
    }

    /** Whether the line is the measurement that calibrates the document's scale. */
    public boolean isCalibration() {
        return propertyManager.get(AnnotationPropertyManager.CALIBRATION, Boolean.class, false);
    }

    public void setIsCalibration(boolean isCalibration) {
        propertyManager.set(AnnotationPropertyManager.CALIBRATION, isCalibration);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.LINE;
    }
}

package com.pspdfkit.annotations;

import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.AnnotationPreconditions;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents a <code>Polyline</code> PDF annotation type.
 * It is based on the {@link BaseLineAnnotation} base class.
 *
 * @see PolygonAnnotation
 */
public class PolylineAnnotation extends BaseLineAnnotation {

    public PolylineAnnotation(int nativeId, @NonNull List<PointF> points) {
        super(nativeId);
        // The points list is checked for null before it is stored; its elements are not checked
        // here.
        AnnotationPreconditions.requireArgumentNotNull(points, "points");
        propertyManager.set(AnnotationPropertyManager.POINTS, points);
    }

    public PolylineAnnotation(int nativeId, @NonNull List<PointF> points, @NonNull Scale scale, @NonNull MeasurementPrecision precision) {
        this(nativeId, points);
        setMeasurementProperties(scale, precision);
        // Measured polylines start with a SOLID line, a BUTT start and an OPEN_ARROW end, all set
        // after the measurement properties. Callers can change the ends later with setLineEnds.
        setLineStyle(BorderStyle.SOLID);
        setLineEnds(LineEndType.BUTT, LineEndType.OPEN_ARROW);
    }

    public PolylineAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /**
     * @return A copy of this annotation that is not attached to a document yet.
     */
    @Override
    @NonNull
    public PolylineAnnotation getCopy() {
        // prepareForCopy must run on the new instance before it is returned.
        PolylineAnnotation a = new PolylineAnnotation(propertyManager, /*newAnnotation=*/true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /**
     * @return The list of points for this line annotation.
     * @see #setPoints(List)
     */
    @NonNull
    public List<PointF> getPoints() {
        return getPointsList();
    }

    /**
     * Updates the points for this polyline annotation. Use this method to create a polyline annotation from a list of points.
     *
     * @param points New annotation points.
     */
    @Override
    public void setPoints(@Nullable List<PointF> points) {
        // Accepts null here; what null does is left to the superclass.
        super.setPoints(points);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.POLYLINE;
    }

    /**
     * Returns the line ends of the polyline annotation. I.e. the kind of shape to be used
     * at the start and end position of the line.
     *
     * @return A pair of values representing the start and end line ends of this annotation.
     */
    @NonNull
    @Override
    public androidx.core.util.Pair<LineEndType, LineEndType> getLineEnds() {
        // Unlike PolygonAnnotation, the stored line ends are returned as they were set.
        return super.getLineEnds();
    }

    /**
     * Sets the line ends of the polyline annotation. I.e. the kind of shape to be used
     * at the start and end position of the line.
     *
     * @param start The new end line type for the start of the line.
     * @param end   The new end line type for the end of the line.
     */
    @Override
    public void setLineEnds(@NonNull LineEndType start, @NonNull LineEndType end) {
        // The start comes first and the end second, in the same order as the pair returned by
        // getLineEnds.
        super.setLineEnds(start, end);
    }
}

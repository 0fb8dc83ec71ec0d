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
 * Represents a <code>Polygon</code> PDF annotation type.
 * It is based on the {@link BaseLineAnnotation} base class.
 *
 * @see PolylineAnnotation
 */
public class PolygonAnnotation extends BaseLineAnnotation {

    public PolygonAnnotation(int nativeId, @NonNull List<PointF> points) {
        super(nativeId);
        // The points list is checked for null before it is stored; its elements are not checked
        // here.
        AnnotationPreconditions.requireArgumentNotNull(points, "points");
        propertyManager.set(AnnotationPropertyManager.POINTS, points);
    }

    public PolygonAnnotation(int nativeId, @NonNull List<PointF> points, @NonNull Scale scale, @NonNull MeasurementPrecision precision) {
        this(nativeId, points);
        // The solid style is set after the measurement properties, so a measured polygon always
        // starts with a SOLID line style.
        setMeasurementProperties(scale, precision);
        setLineStyle(BorderStyle.SOLID);
    }

    public PolygonAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /**
     * @return A copy of this annotation that is not attached to a document yet.
     */
    @Override
    @NonNull
    public PolygonAnnotation getCopy() {
        PolygonAnnotation a = new PolygonAnnotation(propertyManager, /*newAnnotation=*/true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /**
     * @return The points for this polygon annotation.
     * @see #setPoints(List)
     */
    @NonNull
    public List<PointF> getPoints() {
        return getPointsList();
    }

    /**
     * Updates the points for this polygon annotation. Use this method to create a polygon annotation from a list of points.
     *
     * @param points     New annotation points.
     */
    @Override
    public void setPoints(@Nullable List<PointF> points) {
        // Accepts null here; what null does is left to the superclass.
        super.setPoints(points);
    }

    /**
     * Gets the border style of this polygon annotation.
     * This method will return {@link com.pspdfkit.annotations.BorderStyle#SOLID} instead of
     * {@link com.pspdfkit.annotations.BorderStyle#NONE}.
     *
     * @return The current border style of this polygon annotation.
     */
    @NonNull
    @Override
    public BorderStyle getBorderStyle() {
        BorderStyle lineStyle = super.getBorderStyle();
        // NONE is never reported. A stored NONE reads back as SOLID, so setting NONE and then
        // reading gives SOLID.
        return lineStyle == BorderStyle.NONE ? BorderStyle.SOLID : lineStyle;
    }

    /**
     * Sets the border style of the polygon annotation.
     * This method will set the line style to {@link com.pspdfkit.annotations.BorderStyle#SOLID} if the given value
     * is {@link com.pspdfkit.annotations.BorderStyle#NONE}.
     *
     * @param lineStyle The new border style of the polygon annotation.
     */
    @Override
    public void setBorderStyle(@Nullable BorderStyle lineStyle) {
        // NONE is replaced before it is stored; null and every other style go to the superclass
        // unchanged.
        if (lineStyle == BorderStyle.NONE) {
            super.setBorderStyle(BorderStyle.SOLID);
        } else {
            super.setBorderStyle(lineStyle);
        }
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.POLYGON;
    }

    @NonNull
    @Override
    public androidx.core.util.Pair<LineEndType, LineEndType> getLineEnds() {
        // A polygon is closed, so it always reports NONE for both ends, whatever setLineEnds has
        // stored.
        return new androidx.core.util.Pair<>(LineEndType.NONE, LineEndType.NONE);
    }
}

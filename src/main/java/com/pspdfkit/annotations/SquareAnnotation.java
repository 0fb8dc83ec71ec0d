/*
 * Models a rectangle shape annotation. It can be created from a page index and a rect, optionally
 * with a measurement scale and precision, or wrapped around an existing property manager. Its
 * values are kept in the inherited property manager, and getCopy builds a new instance from that
 * manager.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.AnnotationPreconditions;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>Square</code> PDF annotation type: a rectangle.
 */
public class SquareAnnotation extends ShapeAnnotation {

    public SquareAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        // Checks rect before it is copied into the bounding box below.
        AnnotationPreconditions.requireArgumentNotNull(rect, "rect");
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public SquareAnnotation(int pageIndex, @NonNull RectF rect, @NonNull Scale scale, @NonNull MeasurementPrecision precision) {
        this(pageIndex, rect);
        // Runs after the delegating constructor, so the bounding box is already stored when the
        // measurement settings are applied.
        setMeasurementProperties(scale, precision);
    }

    public SquareAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public SquareAnnotation getCopy() {
        // The copy is flagged as new and built from this annotation's property manager, and
        // prepareForCopy is then called on it.
        SquareAnnotation a = new SquareAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SQUARE;
    }
}

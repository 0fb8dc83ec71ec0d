package com.pspdfkit.annotations;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.utilities.measurements.MeasurementLabelValue;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Base of the annotations that are a shape drawn in their bounding box (square, circle).
 */
public abstract class ShapeAnnotation extends Annotation {

    public ShapeAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public ShapeAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** The label and value that a measurement shape shows; null for shapes that measure nothing. */
    @Nullable
    public MeasurementLabelValue getMeasurementLabelValue(@NonNull MeasurementProperties properties) {
        return null;
    }
}

/*
 * Models a circle annotation whose geometry is its bounding box, kept in the shared property
 * manager. Constructors set that box and can add measurement scale and precision. The box's width
 * and height feed the area measurement label.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.AnnotationPreconditions;
import com.pspdfkit.internal.utilities.measurements.MeasurementHelpersKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementLabelValue;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;

/**
 * Represents the <code>Circle</code> PDF annotation type.
 * It is based on the {@link ShapeAnnotation} base class.
 */
public class CircleAnnotation extends ShapeAnnotation {

    public CircleAnnotation(int nativeId, @NonNull RectF rect) {
        super(nativeId);
        AnnotationPreconditions.requireArgumentNotNull(rect, "rect");
        // Stores a new RectF copy, so later edits to the caller's rect do not move the annotation.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public CircleAnnotation(int nativeId, @NonNull RectF rect, @NonNull Scale scale, @NonNull MeasurementPrecision precision) {
        // Chaining to the rect constructor sets the bounding box before the measurement properties
        // are applied.
        this(nativeId, rect);
        setMeasurementProperties(scale, precision);
    }

    public CircleAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /**
     * @return A copy of this annotation that is not attached to a document yet.
     */
    @Override
    @NonNull
    public CircleAnnotation getCopy() {
        // The copy is built on this annotation's property manager and flagged as new;
        // prepareForCopy runs before it is returned.
        CircleAnnotation a = new CircleAnnotation(propertyManager, /*newAnnotation=*/true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @Nullable
    @Override
    public MeasurementLabelValue getMeasurementLabelValue(@NonNull MeasurementProperties unit) {
        final RectF boundingBox = getBoundingBox();
        // Only the box size is passed: a box 10 wide and 20 tall sends 10 and 20, whatever its
        // position on the page.
        return MeasurementHelpersKt.circleSizeToAreaLabelValue(unit, boundingBox.width(), boundingBox.height());
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.CIRCLE;
    }
}

package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.internal.annotations.shapes.Shape;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;

/**
 * Links a drawing Shape to an Annotation: it reads values from the annotation, creates a new
 * annotation, or writes its values back.
 */
public interface AnnotationShape extends Shape {

    /**
     * @return Whether the shape has changed.
     */
    default boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale) {
        // This form always finishes drawing after updating.
        return setAnnotation(annotation, matrix, pageScale, true);
    }

    /**
     * Updates the values of this shape from the given annotation.
     *
     * @param annotation Annotation to update the values from.
     * @param matrix     A matrix to transform the points of the annotation.
     * @param pageScale  Value to scale down or up the points of the annotation.
     * @param finish     {@code true} if the shape should also "finish" drawing,
     *                   {@code false} otherwise.
     * @return Whether the shape has changed.
     */
    boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale, boolean finish);

    /**
     * Creates the new annotation for this available shape.
     *
     * @param pageIndex The page index for the annotation.
     * @param matrix    A matrix to transform the points of the annotation.
     * @param pageScale Value to scale down or up the points of the annotation.
     * @return A new annotation object for this available shape.
     */
    @Nullable
    Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float pageScale);


    /**
     * Applies all the values from this shape class to the given annotation.
     *
     * @param annotation Annotation object to set the values for.
     * @param matrix     A matrix to transform the points of the annotation.
     * @param pageScale  Specifies a scale value to scale down or up the points of the annotation.
     * @return true if a values of the annotation were actually changed.
     */
    boolean applyToAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale);

    /**
     * Display the measurement text according to the {@link MeasurementProperties} of the annotation.
     *
     * @param showText True if text of the value of the measurement of the annotation should be displayed.
     * @return True if the shape has measurement settings.
     */
    default boolean showMeasurementText(boolean showText) {
        // By default shapes have no measurement support: no text, no properties and isMeasurement
        // false, and setting properties does nothing.
        return false;
    }

    /**
     * @return The measurement label text of this shape.
     */
    @Nullable
    default String getMeasurementText() {
        return null;
    }

    /**
     * Set the measurement properties on the {@link AnnotationShape}.
     *
     * @param measurementProperties The measurement properties to set on the {@link AnnotationShape}.
     */
    default void setMeasurementProperties(@Nullable MeasurementProperties measurementProperties) {
    }

    /**
     * @return true if the shape has {@link MeasurementProperties} set.
     */
    default boolean isMeasurement() {
        return false;
    }
}

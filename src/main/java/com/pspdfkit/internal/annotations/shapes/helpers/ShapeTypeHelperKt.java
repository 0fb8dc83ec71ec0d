/*
 * Stateless checks that sort annotation types into shape and line-based groups, pick out the
 * measurement annotation tools, and report whether a list of annotations holds any measurement
 * annotation.
 */
package com.pspdfkit.internal.annotations.shapes.helpers;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.Iterator;
import java.util.List;

public final class ShapeTypeHelperKt {
    /**
     * There are six shape types, and ink is one of them.
     */
    public static final boolean isShapeAnnotation(AnnotationType type) {
        return type == AnnotationType.LINE || type == AnnotationType.POLYGON || type == AnnotationType.POLYLINE || type == AnnotationType.INK || type == AnnotationType.CIRCLE || type == AnnotationType.SQUARE;
    }

    /**
     * Every type accepted here is also accepted by isShapeAnnotation.
     */
    public static final boolean isBaseLineAnnotation(AnnotationType type) {
        return type == AnnotationType.LINE || type == AnnotationType.POLYGON || type == AnnotationType.POLYLINE;
    }

    /**
     * The tools that measure: the calibration of a scale is none of them.
     */
    public static final boolean isMeasurementTool(AnnotationTool tool) {
        // The five measurement tools (their ordinals in the SDK's own order of the tools were 16 to 20).
        switch (tool) {
            case MEASUREMENT_DISTANCE:
            case MEASUREMENT_PERIMETER:
            case MEASUREMENT_AREA_POLYGON:
            case MEASUREMENT_AREA_ELLIPSE:
            case MEASUREMENT_AREA_RECT:
                return true;
            // Switching on a null tool throws NullPointerException before reaching this branch.
            default:
                return false;
        }
    }

    /**
     * The list must not be null, because isEmpty is called on it directly.
     */
    public static final boolean hasSelectedMeasurementAnnotation(List<? extends Annotation> annotations) {
        if (annotations.isEmpty()) {
            return false;
        }
        Iterator<? extends Annotation> it = annotations.iterator();
        while (it.hasNext()) {
            // The scan stops at the first annotation that reports itself as a measurement.
            if (it.next().isMeasurement()) {
                return true;
            }
        }
        return false;
    }
}

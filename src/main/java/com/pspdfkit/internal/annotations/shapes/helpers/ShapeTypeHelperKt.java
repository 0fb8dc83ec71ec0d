package com.pspdfkit.internal.annotations.shapes.helpers;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.Iterator;
import java.util.List;

public final class ShapeTypeHelperKt {
    /**
     * INK counts as a shape but not as a base-line annotation.
     */
    public static final boolean isShapeAnnotation(AnnotationType type) {
        return type == AnnotationType.LINE || type == AnnotationType.POLYGON || type == AnnotationType.POLYLINE || type == AnnotationType.INK || type == AnnotationType.CIRCLE || type == AnnotationType.SQUARE;
    }

    public static final boolean isBaseLineAnnotation(AnnotationType type) {
        return type == AnnotationType.LINE || type == AnnotationType.POLYGON || type == AnnotationType.POLYLINE;
    }

    /**
     * This relies on the declaration order of AnnotationTool. Reordering that enum silently
     * changes the result.
     */
    public static final boolean isMeasurementTool(AnnotationTool tool) {
        // Measurement tools occupy ordinals 16 to 20.
        switch (tool.ordinal()) {
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                return true;
            default:
                return false;
        }
    }

    /**
     * True as soon as any entry is a measurement. An empty list gives false.
     */
    public static final boolean hasSelectedMeasurementAnnotation(List<? extends Annotation> annotations) {
        if (annotations.isEmpty()) {
            return false;
        }
        Iterator<? extends Annotation> it = annotations.iterator();
        while (it.hasNext()) {
            if (it.next().isMeasurement()) {
                return true;
            }
        }
        return false;
    }
}

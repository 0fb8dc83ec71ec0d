/*
 * Creates plain polygon shapes that carry no measurement, and reports the polygon tool and the
 * polygon page mode type. The base polygon handler calls getNewShapeInstance to start each shape.
 */
package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.annotations.PolygonAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Handler for creating polygon annotations.
 */
public class PolygonAnnotationModeHandler extends BasePolygonAnnotationModeHandler<PolygonAnnotationShape> {

    public PolygonAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        @NonNull AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYGON_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.POLYGON;
    }

    /**
     * Returns a newly instantiated shape.
     *
     * @return The newly instantiated shape.
     */
    @NonNull
    @Override
    public PolygonAnnotationShape getNewShapeInstance() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // Colour, fill, thickness and alpha come from the annotating handler, but the border style
        // comes from this mode handler's own getBorderStylePreset. The measurement handlers, by
        // contrast, read the border style from the annotating handler.
        return new PolygonAnnotationShape(handler.getColor(), handler.getFillColor(), handler.getThickness(), handler.getAlpha(), getBorderStylePreset());
    }
}

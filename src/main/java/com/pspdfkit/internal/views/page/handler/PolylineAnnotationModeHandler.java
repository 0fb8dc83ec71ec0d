package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.annotations.PolylineAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Handler for creating polyline annotations.
 */
public class PolylineAnnotationModeHandler extends BasePolygonAnnotationModeHandler<PolylineAnnotationShape> {

    public PolylineAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        @NonNull AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYLINE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.POLYLINE;
    }

    /**
     * Returns a newly instantiated shape.
     *
     * @return The newly instantiated shape.
     */
    @NonNull
    @Override
    public PolylineAnnotationShape getNewShapeInstance() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // Plain polylines take the handler's line ends but carry no measurement properties.
        return new PolylineAnnotationShape(handler.getColor(), handler.getFillColor(), handler.getThickness(),
                handler.getAlpha(), handler.getBorderStylePreset(), handler.getLineEnds());
    }

    /**
     * Finishes drawing the current shape on a double tap.
     *
     * @param x The horizontal position of the double tap.
     * @param y The vertical position of the double tap.
     * @return Always true.
     */
    @Override
    public boolean onDoubleTap(float x, float y) {
        // A double tap always ends the open polyline and consumes the tap.
        finishShapeDrawing();
        return true;
    }
}

/*
 * Square shape tool that supplies new square shapes built from the coordinating handler's current
 * color, fill color, thickness and alpha, plus the border style chosen from the tool variant. It
 * reports the square tool and handler type. The constructor attaches resize guide lines only when
 * the configuration enables them.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.annotations.shapes.annotations.SimpleAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.utils.DrawingResizeGuidesController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public class SquareAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<SimpleAnnotationShape> {
    @Override
    public SimpleAnnotationShape createNewDrawnShape() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // The settings are read on each call, so every new shape picks up the values current at
        // that moment.
        return new SimpleAnnotationShape(handler.getColor(), handler.getFillColor(), handler.getThickness(), handler.getAlpha(), getBorderStylePreset(), SimpleShape.Type.SQUARE);
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SQUARE;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.SQUARE_ANNOTATIONS;
    }

    public SquareAnnotationModeHandler(AnnotatingSpecialModeHandler annotatingSpecialModeHandler, AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
        PdfConfiguration configuration = annotatingSpecialModeHandler.getConfiguration();
        // When guides are disabled, no guide controller is set for this handler.
        if (configuration.getSelectedAnnotationResizeGuidesEnabled()) {
            setGuideLinesController(new DrawingResizeGuidesController(configuration));
        }
    }
}

package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.shapes.annotations.LineAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Line tool handler: a drag draws a line from where the finger went down to where it lifts, with
 * the mode's line ends (arrows...). The border style follows the tool variant.
 */
public class LineAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<LineAnnotationShape> {
    public LineAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @Override
    public LineAnnotationShape createNewDrawnShape() {
        AnnotatingSpecialModeHandler handler = getHandler();
        return new LineAnnotationShape(handler.getColor(), handler.getFillColor(), handler.getThickness(), handler.getAlpha(), getBorderStylePreset(), handler.getLineEnds());
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.LINE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.LINE_ANNOTATIONS;
    }
}

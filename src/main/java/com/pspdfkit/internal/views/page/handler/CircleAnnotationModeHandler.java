/*
 * Builds the circle tool's drawn shapes, filled in from the annotating handler's current colour,
 * fill colour, thickness and alpha and the variant's border style; the shared shape handler base
 * does the drawing and adding.
 */
package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.annotations.shapes.annotations.SimpleAnnotationShape;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.views.page.handler.utils.DrawingResizeGuidesController;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Circle tool handler: a drag draws an ellipse in the rectangle over the drag, which snaps to a
 * circle near the diagonal as the square's does. The border style follows the tool variant.
 */
public class CircleAnnotationModeHandler extends VariantAwareBaseShapeAnnotationModeHandler<SimpleAnnotationShape> {
    public CircleAnnotationModeHandler(@NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler, @NonNull AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
        PdfConfiguration configuration = annotatingSpecialModeHandler.getConfiguration();
        // Resize guides exist only when the configuration enables them; otherwise no guide
        // controller is set.
        if (configuration.getSelectedAnnotationResizeGuidesEnabled()) {
            setGuideLinesController(new DrawingResizeGuidesController(configuration));
        }
    }

    @Override
    public SimpleAnnotationShape createNewDrawnShape() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // Style values are read when each shape is created, so a change in the handler's style
        // applies to the next shape drawn, not to one already created.
        return new SimpleAnnotationShape(handler.getColor(), handler.getFillColor(), handler.getThickness(), handler.getAlpha(), getBorderStylePreset(), SimpleShape.Type.CIRCLE);
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.CIRCLE;
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.CIRCLE_ANNOTATIONS;
    }
}

/*
 * Creates rectangle or ellipse shapes that measure area, with the shape kind fixed by the type
 * given at construction. That single type drives everything the handler reports. CIRCLE maps to
 * circle annotations, the ellipse area tool and no magnifier; every other type maps to square
 * annotations and the rectangle area tool. createNewDrawnShape builds each shape from the
 * annotating handler's current style and measurement settings and attaches an area measurement
 * before wrapping it.
 */
package com.pspdfkit.internal.views.page.handler;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.annotations.shapes.annotations.SimpleAnnotationShape;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.PdfDocumentUtilsKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * A handler for area measurement modes that use regular {@link SimpleShape} instances.
 */
public final class MeasurementAreaSimpleShapeAnnotationModeHandler extends
    VariantAwareBaseShapeAnnotationModeHandler<SimpleAnnotationShape> {

    public static final int $stable = 8;

    /**
     * Set once by the caller and never changed. The checks below compare only against CIRCLE, so
     * any other value is treated as a rectangle.
     */
    @NonNull
    private final SimpleShape.Type type;

    public MeasurementAreaSimpleShapeAnnotationModeHandler(
        @NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        @NonNull AnnotationToolVariant annotationToolVariant,
        @NonNull SimpleShape.Type type) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
        this.type = type;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return this.type == SimpleShape.Type.CIRCLE ? PageModeHandlerType.CIRCLE_ANNOTATIONS : PageModeHandlerType.SQUARE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.type == SimpleShape.Type.CIRCLE ? AnnotationTool.MEASUREMENT_AREA_ELLIPSE : AnnotationTool.MEASUREMENT_AREA_RECT;
    }

    /**
     * @return {@link #type}
     */
    @NonNull
    public final SimpleShape.Type getType() {
        return type;
    }

    /**
     * Creates a new shape to be drawn.
     *
     * @return The newly created shape.
     */
    @NonNull
    @Override
    public SimpleAnnotationShape createNewDrawnShape() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // The stored type is passed to SimpleShape, so the drawn outline matches the tool reported
        // by getAnnotationTool.
        SimpleShape simpleShape = new SimpleShape(handler.getColor(), handler.getFillColor(), handler.getThickness(), handler.getAlpha(),
                handler.getBorderStylePreset(), type);
        // Scale and precision come from the handler's current measurement configuration and are
        // read when the shape is created.
        final MeasurementValueConfiguration measurementValueConfiguration = handler.getMeasurementValueConfiguration();
        PdfDocument document = handler.getFragment().getDocument();
        // The secondary unit is looked up only when a document is loaded and converts to an
        // internal document; otherwise null is passed on.
        InternalPdfDocument internalDocument = document == null ? null : PdfDocumentUtilsKt.asInternalDocument(document);
        SecondaryMeasurementUnit secondaryMeasurementUnit =
                internalDocument == null ? null : internalDocument.getSecondaryMeasurementUnit();
        // Mode is AREA for both ellipses and rectangles. The properties are attached to the raw
        // shape before it is wrapped.
        simpleShape.setMeasurementProperties(new MeasurementProperties(
                measurementValueConfiguration.getScale(),
                measurementValueConfiguration.getPrecision(),
                MeasurementMode.AREA,
                secondaryMeasurementUnit
        ));
        return new SimpleAnnotationShape(simpleShape);
    }

    @Override
    public boolean shouldShowMagnifier() {
        // Ellipses never show the magnifier; rectangles follow the base class's decision.
        return this.type == SimpleShape.Type.CIRCLE ? false : super.shouldShowMagnifier();
    }
}

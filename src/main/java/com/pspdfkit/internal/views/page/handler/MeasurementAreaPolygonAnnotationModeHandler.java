/*
 * Creates polygon shapes that measure enclosed area. Each new shape takes its style from the
 * annotating handler, plus the scale, precision and secondary unit in effect when the shape is
 * started. The base polygon handler calls getNewShapeInstance to start a shape and keeps it in
 * currentlyDrawnShape. dismissMagnifierForMeasurementAnnotations then reads that field to decide
 * whether the area text is shown. The page mode type is the same as the plain polygon handler's,
 * so the two are told apart only by their annotation tool.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.shapes.PolygonShape;
import com.pspdfkit.internal.annotations.shapes.Shape;
import com.pspdfkit.internal.annotations.shapes.annotations.AnnotationShape;
import com.pspdfkit.internal.annotations.shapes.annotations.PolygonAnnotationShape;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.PdfDocumentUtilsKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public final class MeasurementAreaPolygonAnnotationModeHandler extends
    BasePolygonAnnotationModeHandler<PolygonAnnotationShape> {

    public static final int $stable = 8;
    /**
     * Fixed for the life of the handler; getAnnotationTool only returns it.
     */
    private final AnnotationTool annotationTool = AnnotationTool.MEASUREMENT_AREA_POLYGON;

    public MeasurementAreaPolygonAnnotationModeHandler(AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @Override
    public void dismissMagnifierForMeasurementAnnotations() {
        // The base behaviour runs first, and only then is the measurement label switched on or off
        // for the shape being drawn.
        super.dismissMagnifierForMeasurementAnnotations();
        AnnotationShape annotationShape = this.currentlyDrawnShape;
        PolygonAnnotationShape polygonAnnotationShape = (PolygonAnnotationShape) annotationShape;
        // With no shape in progress there is nothing to label, so the method does nothing beyond
        // the base call.
        if (polygonAnnotationShape != null) {
            PolygonAnnotationShape polygonAnnotationShape2 = (PolygonAnnotationShape) annotationShape;
            // The area text shows only when drawing progress is anything other than IN_PROGRESS.
            // While points are still being added it stays hidden; once the polygon is finished the
            // label appears.
            polygonAnnotationShape.showMeasurementText(
                (polygonAnnotationShape2 != null ? polygonAnnotationShape2.getDrawingProgress() : null) !=
                    Shape.DrawingProgress.IN_PROGRESS
            );
        }
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.annotationTool;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYGON_ANNOTATIONS;
    }

    /**
     * Returns a newly instantiated shape.
     *
     * @return The newly instantiated shape.
     */
    @Override
    public PolygonAnnotationShape getNewShapeInstance() {
        AnnotatingSpecialModeHandler handler = getHandler();
        PolygonShape polygonShape = new PolygonShape(handler.getColor(), handler.getFillColor(),
                handler.getThickness(), handler.getAlpha(), handler.getBorderStylePreset());
        // Scale and precision are read from the handler's measurement settings at the moment the
        // shape is started.
        final MeasurementValueConfiguration measurementValueConfiguration = handler.getMeasurementValueConfiguration();
        PdfDocument document = handler.getFragment().getDocument();
        // If no document is loaded, or asInternalDocument gives no internal document, the
        // secondary unit stays null and MeasurementProperties receives null for it.
        InternalPdfDocument internalDocument = document == null ? null : PdfDocumentUtilsKt.asInternalDocument(document);
        SecondaryMeasurementUnit secondaryMeasurementUnit =
            internalDocument == null ? null : internalDocument.getSecondaryMeasurementUnit();
        // Measurement properties are set on the raw PolygonShape before it is wrapped. Mode AREA
        // makes this shape an area measurement rather than a distance or perimeter one.
        polygonShape.setMeasurementProperties(
            new MeasurementProperties(
                measurementValueConfiguration.getScale(),
                measurementValueConfiguration.getPrecision(),
                MeasurementMode.AREA,
                secondaryMeasurementUnit
            )
        );
        return new PolygonAnnotationShape(polygonShape);
    }
}

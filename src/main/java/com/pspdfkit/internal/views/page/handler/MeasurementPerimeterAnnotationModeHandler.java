/*
 * Creates polyline shapes that carry a perimeter measurement, using the annotating handler's
 * style, line ends and measurement settings. The base polygon handler calls getNewShapeInstance to
 * start each shape, and a double tap ends it through finishShapeDrawing. The handler reports the
 * same page mode type as the plain polyline handler. It differs from that handler only in its tool
 * and in the attached PERIMETER measurement.
 */
package com.pspdfkit.internal.views.page.handler;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.shapes.PolylineShape;
import com.pspdfkit.internal.annotations.shapes.annotations.PolylineAnnotationShape;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.PdfDocumentUtilsKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

public final class MeasurementPerimeterAnnotationModeHandler extends
    BasePolygonAnnotationModeHandler<PolylineAnnotationShape> {

    public static final int $stable = 8;
    /**
     * Fixed for the life of the handler; getAnnotationTool only returns it.
     */
    private final AnnotationTool annotationTool = AnnotationTool.MEASUREMENT_PERIMETER;

    public MeasurementPerimeterAnnotationModeHandler(AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        AnnotationToolVariant annotationToolVariant) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.annotationTool;
    }

    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.POLYLINE_ANNOTATIONS;
    }

    /**
     * Returns a newly instantiated shape.
     *
     * @return The newly instantiated shape.
     */
    @Override
    public PolylineAnnotationShape getNewShapeInstance() {
        AnnotatingSpecialModeHandler handler = getHandler();
        // Unlike the area polygon handler, this shape also takes the handler's line ends.
        PolylineShape polylineShape = new PolylineShape(handler.getColor(), handler.getFillColor(),
                handler.getThickness(), handler.getAlpha(), handler.getBorderStylePreset(), handler.getLineEnds());
        // Scale and precision are read from the handler's measurement configuration when the shape
        // starts.
        final MeasurementValueConfiguration measurementValueConfiguration = handler.getMeasurementValueConfiguration();
        PdfDocument document = handler.getFragment().getDocument();
        // A null document, or one that gives no internal document, leaves the secondary unit null.
        InternalPdfDocument internalDocument = document == null ? null : PdfDocumentUtilsKt.asInternalDocument(document);
        SecondaryMeasurementUnit secondaryMeasurementUnit =
            internalDocument == null ? null : internalDocument.getSecondaryMeasurementUnit();
        // The properties are set on the raw shape before it is wrapped, and mode PERIMETER selects
        // the perimeter measurement.
        polylineShape.setMeasurementProperties(new MeasurementProperties(
            measurementValueConfiguration.getScale(),
            measurementValueConfiguration.getPrecision(),
            MeasurementMode.PERIMETER,
            secondaryMeasurementUnit
        ));
        return new PolylineAnnotationShape(polylineShape);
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
        // The tap position is ignored: any double tap ends the current shape. Returning true marks
        // the event as handled.
        finishShapeDrawing();
        return true;
    }
}

/*
 * Creates line shapes that either measure distance or act as scale calibration lines, depending on
 * the annotation tool passed in. The constructor derives isCalibration from that tool once. That
 * flag then switches four behaviours: dragging beyond the page bounds, selecting the created
 * annotation immediately, the source of colour and measurement settings, and the annotation class
 * produced. Distance lines use the annotating handler's colour and measurement configuration.
 * Calibration lines take a theme colour and the default configuration, and their wrapper creates a
 * calibration line annotation instead of a plain one.
 */
package com.pspdfkit.internal.views.page.handler;

import android.graphics.PointF;
import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementValueConfiguration;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;
import com.pspdfkit.document.PdfDocument;
import com.pspdfkit.internal.annotations.shapes.LineShape;
import com.pspdfkit.internal.annotations.shapes.annotations.LineAnnotationShape;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler;
import com.pspdfkit.internal.utilities.PdfDocumentUtilsKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant;

/**
 * Handler for creating distance measurement and scale calibration line annotations.
 */
public final class MeasurementDistanceAnnotationModeHandler extends
    BaseShapeAnnotationModeHandler<LineAnnotationShape> {

    public static final int $stable = 8;
    private final AnnotationTool annotationTool;
    /**
     * True only when the tool is MEASUREMENT_SCALE_CALIBRATION; fixed at construction.
     */
    private final boolean isCalibration;

    /**
     * A line shape whose createLineAnnotation is overridden, so the finished annotation comes from
     * the calibration factory. The factory receives the same page index and end points.
     */
    public static final class CalibrationLineAnnotationShape extends LineAnnotationShape {

        public static final int $stable = 8;

        public CalibrationLineAnnotationShape(@NonNull LineShape lineShape) {
            super(lineShape);
        }

        @Override
        @NonNull
        public LineAnnotation createLineAnnotation(final int pageIndex, @NonNull PointF start, @NonNull PointF end) {
            return LineAnnotation.Companion.createCalibrationLineAnnotation(pageIndex, start, end);
        }
    }

    public MeasurementDistanceAnnotationModeHandler(
        @NonNull AnnotatingSpecialModeHandler annotatingSpecialModeHandler,
        @NonNull AnnotationToolVariant annotationToolVariant,
        @NonNull AnnotationTool annotationTool) {
        super(annotatingSpecialModeHandler, annotationToolVariant);
        // The field must be assigned before the next line, because getAnnotationTool reads it. In
        // the reverse order isCalibration would compare null and always be false.
        this.annotationTool = annotationTool;
        this.isCalibration = getAnnotationTool() == AnnotationTool.MEASUREMENT_SCALE_CALIBRATION;
    }

    @Override
    public boolean allowOutOfPageBoundsDragOperation() {
        // Only calibration lines may be dragged outside the page.
        return this.isCalibration;
    }

    @Override
    public void drawExtendedGuideLines(@NonNull PointF start, @NonNull PointF point) {
        // The guides are drawn by angularGuides from the start point to the current point.
        this.angularGuides.drawGuides(start, point);
    }

    @NonNull
    @Override
    public PageModeHandlerType getPageModeHandlerType() {
        return PageModeHandlerType.LINE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return this.annotationTool;
    }

    @Override
    public boolean shouldSelectCreatedAnnotationImmediately() {
        // A new calibration line is selected right after it is created; distance lines are not.
        return this.isCalibration;
    }

    @Override
    public LineAnnotationShape createNewDrawnShape() {
        final AnnotatingSpecialModeHandler handler = getHandler();
        // Style, including line ends, is read from the annotating handler for both kinds of line.
        // The calibration branch then overrides only the colour.
        final LineShape lineShape = new LineShape(handler.getColor(), handler.getFillColor(),
                handler.getThickness(), handler.getAlpha(), handler.getBorderStylePreset(), handler.getLineEnds());
        // Stays null unless a loaded document converts to an internal document.
        SecondaryMeasurementUnit secondaryMeasurementUnit = null;
        if (isCalibration) {
            TypedValue typedValue = new TypedValue();
            // Calibration lines take their color from a theme attribute.
            handler.getContext()
                .getTheme()
                .resolveAttribute(com.pspdfkit.R.attr.colorPrimary, typedValue, true);
            // typedValue.data carries the resolved theme value, which replaces the handler colour
            // passed to the constructor above.
            lineShape.setColor(typedValue.data);
            // Calibration ignores the user's measurement configuration and uses the default scale
            // and precision.
            final MeasurementValueConfiguration measurementValueConfiguration = MeasurementValueConfiguration.Companion.defaultConfiguration();
            PdfDocument document = handler.getFragment().getDocument();
            if (document != null) {
                InternalPdfDocument internalDocument = PdfDocumentUtilsKt.asInternalDocument(document);
                if (internalDocument != null) {
                    secondaryMeasurementUnit = internalDocument.getSecondaryMeasurementUnit();
                }
            }
            lineShape.setMeasurementProperties(new MeasurementProperties(
                measurementValueConfiguration.getScale(),
                measurementValueConfiguration.getPrecision(),
                MeasurementMode.DISTANCE,
                secondaryMeasurementUnit
            ));
            // Returning the calibration subclass here is what makes the created annotation a
            // calibration line.
            return new CalibrationLineAnnotationShape(lineShape);
        }
        // Distance lines use the handler's current scale and precision instead.
        final MeasurementValueConfiguration measurementValueConfiguration = handler.getMeasurementValueConfiguration();
        PdfDocument document = handler.getFragment().getDocument();
        if (document != null) {
            InternalPdfDocument internalDocument = PdfDocumentUtilsKt.asInternalDocument(document);
            if (internalDocument != null) {
                secondaryMeasurementUnit = internalDocument.getSecondaryMeasurementUnit();
            }
        }
        lineShape.setMeasurementProperties(new MeasurementProperties(
            measurementValueConfiguration.getScale(),
            measurementValueConfiguration.getPrecision(),
            MeasurementMode.DISTANCE,
            secondaryMeasurementUnit
        ));
        // A plain LineAnnotationShape, so the annotation is created through the base class's
        // createLineAnnotation.
        return new LineAnnotationShape(lineShape);
    }
}

/*
 * Turns measurement geometry into formatted label values and builds altered copies of a Scale.
 * View points are mapped to PDF points, which go with the scale, converted to its native form, to
 * the native calculator. The resulting number is formatted by Formatter using the measurement
 * properties and returned with the raw value as a MeasurementLabelValue. The Scale helpers each
 * return a new Scale with one value or unit replaced.
 */
package com.pspdfkit.internal.utilities.measurements;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.internal.core.NativeConvertersKt;
import com.pspdfkit.internal.jni.NativeMeasurementCalculator;
import com.pspdfkit.internal.jni.NativeMeasurementScale;
import com.pspdfkit.internal.utilities.CollectionsKt;
import com.pspdfkit.internal.utilities.TransformationUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.NoWhenBranchMatchedException;

public final class MeasurementHelpersKt {
    /**
     * Width and height are passed as absolute values, so a box with negative extent measures the
     * same as its mirror. The native double result is narrowed to float before formatting.
     */
    public static final MeasurementLabelValue circleSizeToAreaLabelValue(MeasurementProperties properties, float boundingBoxWidth, float boundingBoxHeight) {
        Scale scale = properties.getScale();
        float area = (float) NativeMeasurementCalculator.getMeasurementCircularArea(Math.abs((double) boundingBoxWidth), Math.abs((double) boundingBoxHeight), NativeConvertersKt.scaleToNativeMeasurementScale(scale));
        String format = Formatter.Companion.format(properties, area);
        return new MeasurementLabelValue(format, area);
    }

    /**
     * Both descriptions are carried over unchanged.
     */
    public static final Scale createScaleWithNewUnitFrom(Scale.UnitFrom newUnitFrom, Scale scale) {
        return new Scale(scale.getValueFrom(), newUnitFrom, scale.getValueTo(), scale.unitTo, scale.fromDescription, scale.toDescription);
    }

    public static final Scale createScaleWithNewUnitFromAndReformat(Scale.UnitFrom newUnitFrom, Scale scale) {
        // The from description is kept only when old and new units report the same isImperial
        // value; otherwise null is passed in its place.
        boolean isSystemChanged = scale.unitFrom.isImperial() != newUnitFrom.isImperial();
        return new Scale(scale.getValueFrom(), newUnitFrom, scale.getValueTo(), scale.unitTo, isSystemChanged ? null : scale.fromDescription, scale.toDescription);
    }

    public static final Scale createScaleWithNewUnitTo(Scale.UnitTo newUnitTo, Scale scale) {
        return new Scale(scale.getValueFrom(), scale.unitFrom, scale.getValueTo(), newUnitTo, scale.fromDescription, scale.toDescription);
    }

    public static final Scale createScaleWithNewUnitToAndReformat(Scale.UnitTo newUnitTo, Scale scale) {
        // Same rule as the from variant: when the imperial flag changes, only the to description
        // is dropped.
        boolean isSystemChanged = scale.unitTo.isImperial() != newUnitTo.isImperial();
        return new Scale(scale.getValueFrom(), scale.unitFrom, scale.getValueTo(), newUnitTo, scale.fromDescription, isSystemChanged ? null : scale.toDescription);
    }

    /**
     * The four-argument constructor is used, so neither existing description is passed to the new
     * Scale.
     */
    public static final Scale createScaleWithNewValueFrom(float newValueFrom, Scale scale) {
        return new Scale(newValueFrom, scale.unitFrom, scale.getValueTo(), scale.unitTo);
    }

    public static final Scale createScaleWithNewValueFromAndDescription(float newValueFrom, Scale scale, String newFromDescription) {
        return new Scale(newValueFrom, scale.unitFrom, scale.getValueTo(), scale.unitTo, newFromDescription, scale.toDescription);
    }

    public static final Scale createScaleWithNewValueTo(float newValueTo, Scale scale) {
        return new Scale(scale.getValueFrom(), scale.unitFrom, newValueTo, scale.unitTo);
    }

    public static final Scale createScaleWithNewValueToAndDescription(float newValueTo, Scale scale, String newToDescription) {
        return new Scale(scale.getValueFrom(), scale.unitFrom, newValueTo, scale.unitTo, scale.fromDescription, newToDescription);
    }

    /**
     * Returns null for any type outside these five, so callers must handle a null mode.
     */
    public static final MeasurementMode getMeasurementModeFromAnnotationType(AnnotationType type) {
        switch (type) {
            case LINE:
                return MeasurementMode.DISTANCE;
            case POLYLINE:
                return MeasurementMode.PERIMETER;
            case POLYGON:
                return MeasurementMode.AREA;
            case CIRCLE:
                return MeasurementMode.AREA;
            case SQUARE:
                return MeasurementMode.AREA;
            default:
                return null;
        }
    }

    static final String getUnitString(MeasurementMode mode, Scale.UnitTo unitTo) {
        switch (mode) {
            case AREA:
                // A thin space separates the number from the unit. Area mode appends a superscript
                // two to the unit's string form.
                return "\u2009" + unitTo + "²";
            default:
                return "\u2009" + unitTo;
        }
    }

    /**
     * Square and circle values come from their bounding box size rather than a point list,
     * matching circleSizeToAreaLabelValue.
     */
    public static final boolean isMeasurementValueBasedOnBoundingBox(AnnotationType type) {
        return type == AnnotationType.SQUARE || type == AnnotationType.CIRCLE;
    }

    public static final MeasurementLabelValue pdfPointsToMeasurementLabelValue(MeasurementProperties properties, List<? extends PointF> pdfPoints) {
        double value;
        // An empty list yields null rather than a zero label.
        if (pdfPoints.isEmpty()) {
            return null;
        }
        Scale scale = properties.getScale();
        ArrayList pdfPointList = CollectionsKt.toArrayList(pdfPoints);
        NativeMeasurementScale nativeScale = NativeConvertersKt.scaleToNativeMeasurementScale(scale);
        // Distance and perimeter both use the native distance calculation on the whole point list.
        // Area uses the native area calculation.
        switch (properties.getMode()) {
            case DISTANCE:
            case PERIMETER:
                value = NativeMeasurementCalculator.getMeasurementDistance(pdfPointList, nativeScale);
                break;
            case AREA:
                value = NativeMeasurementCalculator.getMeasurementArea(pdfPointList, nativeScale);
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // NaN from the native side is replaced by 0, so the label shows zero instead of NaN.
        if (Double.isNaN(value)) {
            value = 0.0d;
        }
        float labelValue = (float) value;
        String format = Formatter.Companion.format(properties, labelValue);
        return new MeasurementLabelValue(format, labelValue);
    }

    /**
     * Returns null for no points before any transformation is done. Otherwise each point is
     * converted through the matrix for the given page, and the rest is delegated to
     * pdfPointsToMeasurementLabelValue.
     */
    public static final MeasurementLabelValue viewPointsToMeasurementLabelValue(MeasurementProperties properties, float pageIndex, List<? extends PointF> viewPoints, Matrix transformationMatrix) {
        if (viewPoints.isEmpty()) {
            return null;
        }
        List<PointF> pdfPoints = new ArrayList<>();

        for (PointF point : viewPoints) {
            PointF pdfPoint = TransformationUtils.getUnscaledViewPointAsPdfPoint(point, transformationMatrix, pageIndex);

                pdfPoints.add(pdfPoint);

        }
        return pdfPointsToMeasurementLabelValue(properties, pdfPoints);
    }
}

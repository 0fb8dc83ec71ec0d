/*
 * Holds measurement tool constants, a shared number formatter for scale text fields and the set of
 * annotation types that can carry measurements. The formatter and the set are built once in the
 * static block and shared by every caller.
 */
package com.pspdfkit.internal.utilities.measurements;

import com.pspdfkit.annotations.AnnotationType;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.EnumSet;

public final class MeasurementToolsConstants {
    public static final int $stable = 0;
    public static final MeasurementToolsConstants INSTANCE = new MeasurementToolsConstants();
    public static final float MAGNIFIER_ZOOM_AMOUNT = 2.0f;
    public static final float MINIMUM_SCALE_VALUE = 1.0E-5f;
    /**
     * Matches the five optional digits after the point in the formatter pattern.
     */
    public static final int SCALE_UI_DECIMAL_PLACES = 5;
    public static final int SCALE_UI_MAX_DIGITS = 50;
    private static final EnumSet<AnnotationType> measurementAnnotationTypes;

    private static final DecimalFormat scaleUiFormatter;

    private MeasurementToolsConstants() {
    }

    /**
     * Rounds half up to at most five decimals and drops trailing zeros, so 3.0f gives "3" and
     * 0.123456f gives "0.12346". The decimal separator follows the default locale.
     */
    public static final String formatScaleUiTextField(float value) {
        return scaleUiFormatter.format(Float.valueOf(value));
    }

    /**
     * Returns the one shared set, not a copy.
     */
    public final EnumSet<AnnotationType> getMeasurementAnnotationTypes() {
        return measurementAnnotationTypes;
    }

    static {
        DecimalFormat formatter = new DecimalFormat("#.#####");
        formatter.setRoundingMode(RoundingMode.HALF_UP);
        scaleUiFormatter = formatter;
        // These five types are exactly those that getMeasurementModeFromAnnotationType maps to a
        // non-null mode.
        measurementAnnotationTypes = EnumSet.of(AnnotationType.LINE, AnnotationType.POLYLINE, AnnotationType.POLYGON, AnnotationType.CIRCLE, AnnotationType.SQUARE);
    }
}

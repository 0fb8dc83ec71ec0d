/*
 * Each test builds MeasurementProperties on a one-to-one scale and checks the exact text that
 * Formatter.Companion.format makes of a value. The checks cover rounding to the precision, feet,
 * inches and fractions, the squared sign of areas, and a secondary unit in brackets. The expected
 * strings join number and unit with a thin space.
 */
package com.pspdfkit.internal.utilities.measurements;

import static org.junit.Assert.assertEquals;

import com.pspdfkit.annotations.measurements.MeasurementMode;
import com.pspdfkit.annotations.measurements.MeasurementPrecision;
import com.pspdfkit.annotations.measurements.Scale;
import com.pspdfkit.annotations.measurements.SecondaryMeasurementUnit;

import org.junit.Test;

/** The text of a measurement label: decimals, feet and inches with fractions, areas and a second unit. */
public class FormatterTest {

    /**
     * Unicode thin space, which the formatter puts between a number and its unit.
     */
    private static final String THIN = "\u2009";

    private static String format(Scale.UnitTo unit, MeasurementPrecision precision, MeasurementMode mode, float value) {
        return Formatter.Companion.format(new MeasurementProperties(scale(unit), precision, mode, null), value);
    }

    private static Scale scale(Scale.UnitTo unit) {
        // One inch of the page stands for one unit, so the expected text follows from the value
        // alone.
        return new Scale(1f, Scale.UnitFrom.IN, 1f, unit);
    }

    @Test
    public void decimalPrecisionsRoundHalfUpAndDropTrailingZeros() {
        // 2.345 at two decimals rounds up to 2.35.
        assertEquals("2.35" + THIN + Scale.UnitTo.CM, format(Scale.UnitTo.CM, MeasurementPrecision.TWO_DP, MeasurementMode.DISTANCE, 2.345f));
        assertEquals("3" + THIN + Scale.UnitTo.M, format(Scale.UnitTo.M, MeasurementPrecision.WHOLE, MeasurementMode.DISTANCE, 2.5f));
        // At three decimals, 2.5 shows as 2.5, not 2.500.
        assertEquals("2.5" + THIN + Scale.UnitTo.M, format(Scale.UnitTo.M, MeasurementPrecision.THREE_DP, MeasurementMode.PERIMETER, 2.5f));
        assertEquals("4" + THIN + Scale.UnitTo.M + "²", format(Scale.UnitTo.M, MeasurementPrecision.ONE_DP, MeasurementMode.AREA, 4f));
    }

    @Test
    public void inchPrecisionsSplitFeetAndInchesWithReducedFractions() {
        // 5.75 ft is 5 ft and 0.75 × 12 = 9 in.
        assertEquals("5'-9\"", format(Scale.UnitTo.FT, MeasurementPrecision.EIGHTHS_INCH, MeasurementMode.DISTANCE, 5.75f));
        // Whole feet show no inches part.
        assertEquals("5'", format(Scale.UnitTo.FT, MeasurementPrecision.WHOLE_INCH, MeasurementMode.DISTANCE, 5f));
        assertEquals("5½\"", format(Scale.UnitTo.IN, MeasurementPrecision.HALVES_INCH, MeasurementMode.DISTANCE, 5.5f));
        // 0.3 is 2.4 eighths, truncated to 2/8 and reduced to a quarter.
        assertEquals("¼\"", format(Scale.UnitTo.IN, MeasurementPrecision.EIGHTHS_INCH, MeasurementMode.DISTANCE, 0.3f));
        // A fraction without its own glyph stands after a thin space.
        assertEquals("5" + THIN + "3/16\"", format(Scale.UnitTo.IN, MeasurementPrecision.SIXTEENTHS_INCH, MeasurementMode.DISTANCE, 5.1875f));
        // 1.5 yd is 1 yd plus 0.5 × 3 = 1.5 ft, which is 1 ft and 6 in.
        assertEquals("1" + THIN + "yd" + THIN + "1'-6\"", format(Scale.UnitTo.YD, MeasurementPrecision.QUARTERS_INCH, MeasurementMode.DISTANCE, 1.5f));
        // Areas are never split into feet and inches.
        assertEquals("2.25" + THIN + Scale.UnitTo.FT + "²", format(Scale.UnitTo.FT, MeasurementPrecision.EIGHTHS_INCH, MeasurementMode.AREA, 2.25f));
    }

    @Test
    public void aSecondaryUnitFollowsInBracketsConvertedFromTheFirst() {
        MeasurementProperties properties = new MeasurementProperties(scale(Scale.UnitTo.M), MeasurementPrecision.ONE_DP,
            MeasurementMode.DISTANCE, new SecondaryMeasurementUnit(MeasurementPrecision.WHOLE, Scale.UnitTo.CM));
        // 1.5 m is 150 cm at whole precision.
        assertEquals("1.5" + THIN + Scale.UnitTo.M + " (150" + THIN + Scale.UnitTo.CM + ")", Formatter.Companion.format(properties, 1.5f));

        // Without its own precision the second unit takes two decimals.
        MeasurementProperties feet = new MeasurementProperties(scale(Scale.UnitTo.M), MeasurementPrecision.WHOLE,
            MeasurementMode.DISTANCE, new SecondaryMeasurementUnit(null, Scale.UnitTo.FT));
        // 1 m is about 3.2808 ft, so two decimals give 3.28.
        assertEquals("1" + THIN + Scale.UnitTo.M + " (3.28" + THIN + Scale.UnitTo.FT + ")", Formatter.Companion.format(feet, 1f));
    }

    @Test
    public void aSecondaryUnitWithoutItsOwnUnitIsInInches() {
        MeasurementProperties properties = new MeasurementProperties(scale(Scale.UnitTo.M), MeasurementPrecision.WHOLE,
            MeasurementMode.DISTANCE, new SecondaryMeasurementUnit(MeasurementPrecision.ONE_DP, null));
        // 1 m is about 39.37 in, so one decimal gives 39.4.
        assertEquals("1" + THIN + Scale.UnitTo.M + " (39.4" + THIN + Scale.UnitTo.IN + ")", Formatter.Companion.format(properties, 1f));
    }
}

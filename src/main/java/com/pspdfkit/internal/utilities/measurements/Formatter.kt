package com.pspdfkit.internal.utilities.measurements

import com.pspdfkit.annotations.measurements.MeasurementMode
import com.pspdfkit.annotations.measurements.MeasurementPrecision
import com.pspdfkit.annotations.measurements.Scale.UnitTo
import com.pspdfkit.internal.utilities.measurements.MeasurementHelpersKt.getUnitString
import java.math.BigInteger
import java.math.RoundingMode
import java.text.DecimalFormat

/*
    Formatter class converts measurements to string. Formatting rules are used based on the precision and unit.
 */
class Formatter {

    /**
     * These formatters are shared by every call, so changing a pattern or rounding mode here
     * changes every formatted measurement.
     */
    companion object {
        // The static decimal format to be used
        val whole = DecimalFormat("#")
        /**
         * The "#" digits drop trailing zeros: 2.50 prints as "2.5" and 3.0 prints as "3".
         */
        val oneDp: DecimalFormat = DecimalFormat("#.#")
        val twoDp: DecimalFormat = DecimalFormat("#.##")
        val threeDp: DecimalFormat = DecimalFormat("#.###")
        val fourDp: DecimalFormat = DecimalFormat("#.####")

        // Rounding method to be used with the decimal formats.
        init {
            // DecimalFormat rounds HALF_EVEN by default. HALF_UP makes 2.5 print as "3" with the
            // whole format instead of "2".
            val roundingMode: RoundingMode = RoundingMode.HALF_UP
            whole.roundingMode = roundingMode
            oneDp.roundingMode = roundingMode
            twoDp.roundingMode = roundingMode
            threeDp.roundingMode = roundingMode
            fourDp.roundingMode = roundingMode
        }

        // Map of integer fractions to formatted strings.
        val fractionToFormatted = mapOf(
            "1/2" to "½",
            "1/4" to "¼",
            "3/4" to "¾",
            "1/8" to "⅛",
            "3/8" to "⅜",
            "5/8" to "⅝",
            "7/8" to "⅞"
        )

        // Method is used to returns string for the provided measurement, value, and secondary if needs.
        private fun format(properties: MeasurementProperties, value: Float, secondary: Boolean): String {
            val precision: MeasurementPrecision
            if (secondary) {
                // A secondary unit with no precision falls back to two decimal places.
                precision = if (properties.secondaryUnit?.precision != null) {
                    properties.secondaryUnit.precision!!
                } else {
                    MeasurementPrecision.TWO_DP
                }
            } else {
                precision = properties.precision
            }

            // Decimal precisions append the unit here. Inch-fraction precisions build their own
            // unit marks in formatFraction.
            return when (precision) {
                MeasurementPrecision.WHOLE -> (whole.format(value) + getUnit(properties, secondary))
                MeasurementPrecision.ONE_DP -> (oneDp.format(value) + getUnit(properties, secondary))
                MeasurementPrecision.TWO_DP -> (twoDp.format(value) + getUnit(properties, secondary))
                MeasurementPrecision.THREE_DP -> (threeDp.format(value) + getUnit(properties, secondary))
                MeasurementPrecision.FOUR_DP -> (fourDp.format(value) + getUnit(properties, secondary))
                MeasurementPrecision.WHOLE_INCH -> getFraction(properties, value, 1, secondary)
                MeasurementPrecision.HALVES_INCH -> getFraction(properties, value, 2, secondary)
                MeasurementPrecision.QUARTERS_INCH -> getFraction(properties, value, 4, secondary)
                MeasurementPrecision.EIGHTHS_INCH -> getFraction(properties, value, 8, secondary)
                MeasurementPrecision.SIXTEENTHS_INCH -> getFraction(properties, value, 16, secondary)
            }
        }

        // Method returns fraction for the provided measurement and unit for the value, along with the denominator (increments).
        private fun formatFraction(mode: MeasurementMode, unit: UnitTo, value: Float, denominator: Int): String {
            // Area values are never split into feet and inches. They always use two decimal
            // places.
            if (mode == MeasurementMode.AREA) {
                return twoDp.format(value) + getUnitString(mode, unit)
            }

            // toInt truncates toward zero. For negative values the remainder is negative, and
            // getFractionString then drops the fraction.
            var truncatedValue = value.toInt() // The value part of the measurement.
            var decimal = value % 1 // The decimal part of the measurement.

            var yards = 0 // Only set for the YD unit.
            var feet: Int

            var feetSection: String
            var inchesSection: String
            var fraction: String

            // Calculate values based on unit.
            when (unit) {
                // Example: 5.75 ft gives feet 5, then 0.75 * 12 = 9 inches with no remainder, so
                // the result is 5'-9".
                UnitTo.FT -> {
                    feet = truncatedValue // The whole part of the value is in feet.
                    decimal *= 12f // Converting the decimal part to inches.
                    truncatedValue = decimal.toInt() // Getting the value part of the inches.
                    decimal %= 1 // The decimal part of the measurement (inches).
                }
                // Example: 1.5 yd gives yards 1. Then 0.5 * 3 = 1.5 gives feet 1, and 0.5 * 12 = 6
                // gives inches 6.
                UnitTo.YD -> {
                    yards = truncatedValue // The whole part of the value is in yards.
                    decimal *= 3f
                    feet = decimal.toInt() // Getting the value part of feet.
                    decimal %= 1
                    decimal *= 12f // Converting the decimal part to inches.
                    truncatedValue = decimal.toInt() // Getting the value part for inches.
                    decimal %= 1 // The decimal part of the measurement (inches).
                }
                else -> { // Applies for the IN unit.
                    // For IN and every other unit, the whole part stays in truncatedValue as the
                    // inches value.
                    feet = 0
                }
            }

            // Zero inches becomes empty, so a value of 5.0 ft prints as 5' rather than 5'-0".
            inchesSection = if (truncatedValue != 0) truncatedValue.toString() else "" // The value part of inches, if not zero.
            // The fraction is truncated down to the nearest increment, never rounded up.
            fraction = getFractionString(decimal, denominator) // The fraction part

            // In case the inches section or fraction value ends up empty, reset to empty string.
            if (inchesSection.isEmpty()) { inchesSection = "" }
            // If fraction is not empty, then need to concat into the inches string.
            // This results in having the following value in the inches string. Example: "5 ½"
            if (fraction.isNotEmpty()) { inchesSection += fraction }

            val yardToDisplay = if (yards != 0) "$yards\u2009yd\u2009" else ""
            feetSection = if (feet != 0) {
                if (inchesSection.isNotEmpty()) "$feet\'-" else "$feet\'" // If inches follow the feet, they are separated by "-".
            } else {
                ""
            }
            val inchesWithSymbol = if (inchesSection.isNotEmpty()) inchesSection + "\"" else ""

            // Combining all three sections based on the unit type of the measurement. (For the other units, the unit symbol is appended)
            // In case of the YD, we need to prepend in yards.
            return when (unit) {
                UnitTo.FT -> feetSection + inchesWithSymbol
                UnitTo.IN -> inchesWithSymbol
                UnitTo.YD -> "$yardToDisplay$feetSection$inchesWithSymbol"
                else -> (inchesSection + getUnitString(mode, unit))
            }
        }

        // Method returns text fraction based on the mapping if exits. Otherwise, returns the fraction prefixed with a thin space.
        private fun formatFraction(fraction: String): String {
            // Fractions with no glyph, such as 3/16, fall back to plain text.
            val formattedFraction = fractionToFormatted[fraction] ?: fraction

            // No mapped glyph equals its key, so a changed string means a glyph was found. Glyphs
            // attach directly, as in 5½. Plain fractions get a thin space, as in 5 3/16.
            return if (formattedFraction != fraction) {
                formattedFraction
            } else {
                "\u2009$fraction"
            }
        }

        // Method returns formatted string for the fraction (inches only).
        // It computes the unit to be used based on the secondary or primary based on the value passed.
        private fun getFraction(properties: MeasurementProperties, value: Float, denominator: Int, secondary: Boolean): String {
            // Unit is calculated based on the secondary flag passed.
            var unit = if (secondary) {
                // A secondary unit that has no unit set is treated as inches.
                if (properties.secondaryUnit?.unit != null) {
                    properties.secondaryUnit.unit!!
                } else {
                    UnitTo.IN
                }
            } else {
                properties.scale.unitTo
            }

            return formatFraction(properties.mode, unit, value, denominator)
        }

        // Method returns fraction string added for the value, based on denominator (1,2,4,8,16).
        private fun getFractionString(value: Float, denominator: Int): String {
            val decimal = value % 1 // Gets the decimal part.
            // Example: a decimal of 0.3 with denominator 8 gives 2.4, truncated to 2. That is 2/8,
            // which reduces to 1/4 and prints as ¼.
            var numerator = (denominator * decimal).toInt() // Multiply by the denominator value to get the numerator for the fraction.

            var valueDenominator = denominator
            val result: String
            var gcd: Int
            if (decimal > 0f) {
                // Calculate the gcd using the big integers
                val a = BigInteger.valueOf(numerator.toLong())
                val b = BigInteger.valueOf(valueDenominator.toLong())
                gcd = (a.gcd(b)).toInt()

                // Compute the gcd if > 1 to divide from numerator and denominator to avoid non-reduced fractions.
                if (gcd > 1) {
                    valueDenominator /= gcd
                    numerator /= gcd
                }

                // After reduction of the numerator and fraction, if both numerator != denominator then need to combine
                // to form final numerator/denominator fraction and format.
                result = if (numerator != valueDenominator) {
                    formatFraction("$numerator/$valueDenominator")
                } else {
                    ""
                }
            } else {
                result = ""
            }
            // Remainders smaller than one increment give no fraction. Example: 0.05 * 8 = 0.4
            // truncates to 0.
            return if (numerator != 0) result else ""
        }

        // Method returns the secondary value to be used in order to compute/format the value to strings.
        private fun getSecondaryValue(properties: MeasurementProperties, value: Float): Float {
            // A missing secondary unit is treated as inches. The last argument passes
            // whether the mode is AREA.
            return Converters.INSTANCE.convertUnit(
                properties.scale.unitTo,
                properties.secondaryUnit?.unit ?: UnitTo.IN,
                value,
                properties.mode == MeasurementMode.AREA
            )
        }

        // Method returns UnitTo enum to be used as string for a particular measurement property object.
        private fun getUnit(properties: MeasurementProperties, secondary: Boolean): String {
            var unit = if (secondary) {
                if (properties.secondaryUnit?.unit != null) {
                    properties.secondaryUnit.unit!!
                } else {
                    UnitTo.IN
                }
            } else {
                properties.scale.unitTo
            }

            return getUnitString(properties.mode, unit)
        }

        // Method format the measurement value to the string.
        // Formatted string is based on the value, measurement properties and whether needs to handle secondary unit as well or not.
        fun format(properties: MeasurementProperties, value: Float): String {
            // Only handles format for primary unit first.
            val str = format(properties, value, false)
            // If secondary unit needs to be added, then need to calculate value first,
            // followed by appending the format of primary str and secondary str together.
            if (properties.secondaryUnit != null) {
                // The secondary value is converted from the primary scale unit before it is
                // formatted.
                val secondaryValue = getSecondaryValue(properties, value)
                // The result takes the form "primary (secondary)".
                return str + " (" + format(properties, secondaryValue, true) + ")"
            } else {
                return str
            }
        }
    }
}

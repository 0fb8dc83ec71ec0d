/*
 * Restricts edits in a text field to numbers whose fraction part stays within a digit limit and
 * whose value lies between two bounds. The framework calls filter on each edit; it checks the text
 * the edit would produce and returns null to keep the edit or an empty string to drop it.
 */
package com.pspdfkit.internal.utilities

import android.text.InputFilter
import android.text.Spanned

internal class DecimalDigitsInputFilter(
    private val decimalDigits: Int,
    private val minimumValue: Float = Float.MIN_VALUE,
    private val maximumValue: Float = Float.MAX_VALUE
) : InputFilter {

    private fun isInRange(float: Float) = float <= maximumValue && minimumValue <= float

    override fun filter(source: CharSequence, start: Int, end: Int, destination: Spanned, destinationStart: Int, destinationEnd: Int): CharSequence? {
        // Accept input that replaces the whole text.
        if (destinationEnd - destinationStart == destination.length) {
            return null
        }

        // Check if the number of decimal digits has been exceeded:
        var separator: Int = -1
        for (i in destination.indices) {
            val char = destination[i]
            if (char == ',' || char == '.') {
                separator = i
                break
            }
        }
        val separatorFound = separator != -1
        // The first '.' or ',' in the current text marks the fraction part. Once one exists, a
        // second separator is dropped, and other input is kept only if it lands before the
        // separator or the count from the separator to the end is at most decimalDigits.
        var valid = !separatorFound || (source != "." && source != "," && (destinationEnd <= separator || destination.length - separator <= decimalDigits))

        // Check if the value is in the valid range:
        if (valid && source != "." && source != ",") {
            try {
                val subStart = destination.subSequence(0, destinationStart)
                val subEnd = destination.subSequence(destinationEnd, destination.length)
                // The input is spliced into the current text, so inserting "5" at position 1 of
                // "12" gives "152". Text that does not parse as a Float, such as "1-2", is
                // dropped.
                val destString = "$subStart$source$subEnd"
                val destNumber = destString.toFloat()
                valid = isInRange(destNumber)
            } catch (e: NumberFormatException) {
                valid = false
            }
        }

        return if (valid) null else ""
    }
}

/*
 * Restricts edits in a text field to whole numbers, decimals, simple fractions and mixed numbers
 * such as "1 1/2", kept between a minimum and a maximum. filter first drops any edit containing a
 * character outside the allowed set. It then splices the edit into the current text and checks the
 * result with isValidPattern. Only when looksComplete says the result is not mid-entry is it
 * parsed by the native measurement calculator and range-checked, so partial input like "3/" is
 * never parsed. Returning null keeps the edit; returning an empty string drops it.
 */
package com.pspdfkit.internal.utilities

import android.text.InputFilter
import android.text.Spanned
import com.pspdfkit.internal.jni.NativeMeasurementCalculator

internal class FractionalInputFilter(
    private val minimumValue: Float = -Float.MAX_VALUE,
    private val maximumValue: Float = Float.MAX_VALUE
) : InputFilter {

    private val allowedChars = "0123456789.,/ "

    private fun isInRange(float: Float) = float <= maximumValue && minimumValue <= float

    private fun isValidPattern(text: String): Boolean {
        // Check that the fraction is valid.
        // First non-space char should be a digit or a decimal separator.
        val firstNonSpace = text.firstOrNull { it != ' ' }
        if (firstNonSpace != null && !(firstNonSpace.isDigit() || firstNonSpace == '.' || firstNonSpace == ',')) {
            return false
        }

        // Check for multiple decimal points (.) & commas (,).
        val decimalCount = text.count { it == '.' || it == ',' }
        if (decimalCount > 1) {
            return false
        }

        // Check for multiple slashes "/".
        val slashCount = text.count { it == '/' }
        if (slashCount > 1) {
            return false
        }

        // Check for spaces.
        val spaceCount = text.count { it == ' ' }
        if (spaceCount > 1) {
            return false
        }

        // Dont allow something like "2 .9", "2.9 /3", etc.
        if (decimalCount > 0 && slashCount > 0 ||
            spaceCount > 0 && decimalCount > 0
        ) {
            // A separator cannot share the text with a slash or a space, so "2.9/3" and "2 .9" are
            // rejected. That leaves whole numbers, decimals, fractions and mixed numbers.
            return false
        }

        // The space must not come after the slash.
        if (spaceCount > 0 && slashCount > 0) {
            val spaceIndex = text.indexOf(' ')
            val backslashIndex = text.indexOf('/')
            // In a mixed number the whole part must come first: "1 1/2" passes and "1/2 3" fails.
            if (backslashIndex < spaceIndex) {
                return false
            }
        }

        // Check the denominator after the slash.
        val slashIndex = text.indexOf('/')
        if (slashIndex != -1) {
            val afterSlash = text.substring(slashIndex + 1)
            if (afterSlash.isNotEmpty()) {
                for (i in afterSlash.indices) {
                    if (!afterSlash[i].isDigit()) {
                        return true
                    }
                }
                // A denominator of zero like "2/0" is not valid.
                val number = afterSlash.toIntOrNull()
                // Only an all-digit denominator reaches this test, so "2/0" and "2/00" are
                // rejected while "2/01" passes.
                if (number != null && number == 0) {
                    return false
                }
            }
        }

        return true
    }

    private fun looksComplete(text: String): Boolean {
        // Text that ends in a separator, slash or space, or starts with a slash, is still being
        // typed. The range check is deferred for it, and the edit is kept.
        if (text.endsWith('/') || text.endsWith('.') || text.endsWith(',') || text.endsWith(' ')) {
            return false
        }

        if (text.isNotEmpty() && text[0].equals('/', ignoreCase = false)) {
            return false
        }

        return true
    }

    override fun filter(source: CharSequence, start: Int, end: Int, destination: Spanned, destinationStart: Int, destinationEnd: Int): CharSequence? {
        // Filter out invalid characters.
        val sequence = source.subSequence(start, end)
        for (i in 0 until sequence.length) {
            val char = sequence[i]
            if (!allowedChars.contains(char)) {
                return ""
            }
        }

        // Create the potential result string.
        val destLength = destination.length
        val potentialString =
            StringBuilder().append(destination.subSequence(0, destinationStart))
                .append(source.subSequence(start, end))
                .append(destination.subSequence(destinationEnd, destLength)).toString()

        // Now check the validity of the result string.
        if (potentialString.isNotEmpty()) {
            val valid = isValidPattern(potentialString)
            if (!valid) {
                return ""
            }

            if (looksComplete(potentialString)) {
                // Check fraction's range.
                val value = NativeMeasurementCalculator.parseNumberFromString(potentialString, null)?.toFloat()

                if (value != null) {
                    // An out-of-range value is dropped unless it is below the minimum, has no
                    // slash and is exactly "0". With a minimum of 1, typing "0" is kept, while
                    // "0.5" or "1/5" is dropped. A value above the maximum that is not below the
                    // minimum is always dropped.
                    if ((!(value < minimumValue) || potentialString.contains('/') || (potentialString != "0" && !potentialString.endsWith('.') && !potentialString.endsWith(','))) && !isInRange(value)) {
                        return ""
                    }
                }
            }
        }

        return null
    }
}

package com.pspdfkit.internal.utilities

import android.text.SpannedString
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Typing a number into a field that takes decimals and fractions. */
@RunWith(RobolectricTestRunner::class)
class FractionalInputFilterTest {

    /** What the filter makes of [typed] put at the end of [text]: null keeps it, "" refuses it. */
    private fun FractionalInputFilter.type(text: String, typed: String): CharSequence? =
        filter(typed, 0, typed.length, SpannedString(text), text.length, text.length)

    @Test
    fun theDefaultRangeTakesZeroAndSmallDecimals() {
        val filter = FractionalInputFilter()
        // "0.05" goes through "0.0", whose value is zero.
        assertEquals(null, filter.type("0.", "0"))
        assertEquals(null, filter.type("0.0", "5"))
        assertEquals(null, filter.type("0", "/4"))
        // A letter is still refused.
        assertEquals("", filter.type("0.", "a"))
    }
}

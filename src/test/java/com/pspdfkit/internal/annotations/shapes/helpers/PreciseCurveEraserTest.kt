package com.pspdfkit.internal.annotations.shapes.helpers

import android.graphics.PointF
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The ink eraser cuts lines where it touches them, and only there. */
@RunWith(RobolectricTestRunner::class)
class PreciseCurveEraserTest {

    @Test
    fun erasingSplitsALineAtTheTouchedStretch() {
        val eraser = PreciseCurveEraser()
        eraser.setLines(listOf(listOf(PointF(0f, 0f), PointF(50f, 0f), PointF(100f, 0f)), listOf(PointF(0f, 50f), PointF(100f, 50f))))

        // Away from every line nothing changes.
        assertFalse(eraser.eraseAt(PointF(50f, 25f), 5f))
        assertEquals(2, eraser.getAnnotationPointLines().size)

        assertTrue(eraser.eraseAt(PointF(50f, 0f), 5f))
        val lines = eraser.getAnnotationPointLines()
        assertEquals(3, lines.size)
        // The two pieces end outside the eraser's radius, on either side of it.
        val left = lines.first { it.first().x == 0f && it.first().y == 0f }
        val right = lines.first { it.last().x == 100f && it.last().y == 0f }
        assertTrue(left.last().x <= 45.01f)
        assertTrue(right.first().x >= 54.99f)
        // The other line is untouched.
        assertTrue(lines.contains(listOf(PointF(0f, 50f), PointF(100f, 50f))))
    }

    @Test
    fun linesWithinTheEraserGoWhole() {
        val eraser = PreciseCurveEraser()
        eraser.setLines(listOf(listOf(PointF(10f, 10f)), listOf(PointF(10f, 12f), PointF(12f, 12f))))
        assertTrue(eraser.eraseAt(PointF(11f, 11f), 5f))
        assertTrue(eraser.getAnnotationPointLines().isEmpty())
    }
}

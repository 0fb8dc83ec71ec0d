@file:JvmName("TextDrawingUtils")

package com.pspdfkit.internal.utilities

import android.graphics.Paint
import android.text.BoringLayout
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import kotlin.math.max
import kotlin.math.min

private const val MINIMUM_SIZE_INDEX = 3  // The 3rd index in the array [1, 2, 3, 4, 6, 8, 9, 10, ...] corresponds to size 4.

@JvmField
val FONT_SIZE_STEPS = floatArrayOf(
    1F, 2F, 3F, 4F, 6F, 8F, 9F, 10F, 12F, 14F, 16F, 18F, 20F, 25F, 30F, 35F, 40F, 45F, 50F, 55F, 60F, 70F, 80F,
    90F, 100F, 110F, 120F, 130F, 144F
)

/**
 * Perfect-fit multi-line text into a specified bounding box.
 *
 * Performs a binary search over [fontSizeSteps] to find the biggest size that fits within the
 * provided [maxWidth] and [maxHeight].
 *
 * @param text The text to fit.
 * @param paint The [Paint] to use for measurement and rendering.
 * @param maxWidth The maximum allowed line width in pixels.
 * @param maxHeight The maximum allowed total height in pixels.
 * @param fitToLongestLine If true, the width of the longest laid out line (capped at [maxWidth]) is used as the text width.
 * @param stopAtMinSize If true, the best fitting size is returned even if it is below the size at [MINIMUM_SIZE_INDEX].
 * @param sanitizeFontSize If true together with [fitToLongestLine], only the first quarter of [fontSizeSteps] is searched.
 * @param fontSizeSteps An ordered [FloatArray] of font sizes to try (from smallest to largest).
 * @return The size of the biggest fitting font in pixels.
 */
@JvmOverloads
fun calculateFittedTextSize(
    text: String,
    paint: Paint,
    maxWidth: Float,
    maxHeight: Float,
    fitToLongestLine: Boolean = false,
    stopAtMinSize: Boolean = false,
    sanitizeFontSize: Boolean = true,
    fontSizeSteps: FloatArray = FONT_SIZE_STEPS
): Float {
    if (maxWidth <= 0 || maxHeight <= 0) {
        return 0F
    }

    // We'll do a binary search to improve performance when searching through the font sizes.
    val stepCount = if (fitToLongestLine && sanitizeFontSize) fontSizeSteps.size / 4 else fontSizeSteps.size
    var minIndex = 0
    var maxIndex = stepCount - 1
    var midIndex = stepCount / 2
    var lastFittingIndex = 0

    // Copy of the paint whose text size is adjusted for each tried step.
    val sizeAdjustedTextPaint = TextPaint(paint)

    while (minIndex <= maxIndex) {

        // Apply mid index font size to the sizeAdjustedTextPaint.
        sizeAdjustedTextPaint.textSize = fontSizeSteps[midIndex]

        // Get a static layout for the text.
        val staticLayout = createStaticLayout(text, sizeAdjustedTextPaint, maxWidth)

        // Use the longest laid out line when fitting to the longest line.
        val width = when {
            fitToLongestLine -> {
                min(maxWidth, (0 until staticLayout.lineCount).map { staticLayout.getLineWidth(it) }.maxOrNull()!!)
            }
            else -> Layout.getDesiredWidth(text, sizeAdjustedTextPaint)
        }

        // Check what is the text height.
        val boringLayout = BoringLayout.isBoring(text, sizeAdjustedTextPaint)
        val layoutHeight = when {
            // Let's try to measure the height using a BoringLayout instead of a StaticLayout, because it is faster.
            !fitToLongestLine && boringLayout != null -> {
                // Create a BoringLayout for the text.
                BoringLayout(text, sizeAdjustedTextPaint, maxWidth.toInt(), Layout.Alignment.ALIGN_NORMAL, 1F, 1F, boringLayout, false)
            }
            // Alright, we'll continue with regular StaticLayout.
            else -> staticLayout
        }.height

        // Make sure we are inside the constrained area.
        if (width > maxWidth || layoutHeight > maxHeight) {
            // If not we should decrease our search bounds to smaller font sizes.
            maxIndex = midIndex - 1
            // Set the pivot between the updated bounds.
            midIndex = (minIndex + maxIndex) / 2
        } else {
            // Remember if the current font size fits to determine the best fitting size later.
            lastFittingIndex = midIndex
            // Otherwise we should increase our search bounds to bigger font sizes.
            minIndex = midIndex + 1
            // Set the pivot between the updated bounds.
            midIndex = (minIndex + maxIndex) / 2
        }
    }

    return when {
        stopAtMinSize -> fontSizeSteps[lastFittingIndex]
        // Sanitize the font size to avoid too small text.
        else -> fontSizeSteps[max(lastFittingIndex, MINIMUM_SIZE_INDEX)]
    }
}

/**
 * Creates a [StaticLayout] for the given text, paint and max width.
 */
private fun createStaticLayout(text: String, paint: Paint, maxWidth: Float): StaticLayout {
    return StaticLayout.Builder.obtain(
        text,
        0,
        text.length,
        TextPaint(paint),
        maxWidth.toInt()
    ).build()
}

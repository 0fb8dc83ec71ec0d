/*
 * Builds a palette around one color in HSL terms. A saturated color yields twice the requested
 * count: first a lightness ramp from 0.1 toward 0.9 that reaches the base lightness halfway, then
 * a sweep of hues over a 160-degree range. A fully unsaturated color yields just the requested
 * count of grays from black to white.
 */
package com.pspdfkit.internal.ui.inspector.color

import unnamed.HslColorUtils

class ColorVariationGenerator {

    private fun generateGrayscalePattern(currentRow: Int): List<Int> {
        val shades = mutableListOf<Int>()
        // Example: 5 shades step by 0.25, giving lightness 0, 0.25, 0.5, 0.75 and 1.
        val step = MAX_LIGHTNESS_GRAY / (currentRow - 1)
        var lightness = 0.0f
        for (i in 0 until currentRow) {
            shades.add(HslColorUtils.hslToColor(floatArrayOf(0.0f, 0.0f, lightness)))
            lightness += step
        }
        return shades
    }

    fun generateVariations(color: Int, variations: Int): List<Int> {
        val baseHsv = FloatArray(3)
        HslColorUtils.colorToHsl(baseHsv, color)

        // If the base color is completely gray, just generate shades.
        if (baseHsv[1] == 0f) {
            return generateGrayscalePattern(variations)
        }

        val mixedColors = mutableListOf<Int>()

        // Generate the lightness variations.
        var currentLightness = MIN_LIGHTNESS
        val defaultLightness = if (baseHsv[2] > MIN_LIGHTNESS && baseHsv[2] < MAX_LIGHTNESS) {
            baseHsv[2]
        } else {
            MID_LIGHTNESS
        }
        // Example: 6 variations at base lightness 0.3 step by 0.2/3 three times, then by 0.6/2,
        // giving about 0.1, 0.17, 0.23, 0.3, 0.6 and 0.9.
        val hueStepLow = (defaultLightness - MIN_LIGHTNESS) / (variations / 2)
        val hueStepHigh = (MAX_LIGHTNESS - defaultLightness) / (variations - (variations / 2) - 1)
        for (i in 0 until variations) {
            val hsv = baseHsv.copyOf()
            hsv[2] = currentLightness
            mixedColors.add(HslColorUtils.hslToColor(hsv))

            currentLightness += if (i < variations / 2) {
                hueStepLow
            } else {
                hueStepHigh
            }
        }

        // Generate the Hue variations.
        val hueStep = HUE_RANGE / variations.toFloat()
        var hue = baseHsv[0] - HUE_RANGE / 2f
        var i = 0
        while (i < variations) {
            val hsv = baseHsv.copyOf()
            // Adding 360 before the modulo keeps hues that start below zero in range, so base hue
            // 20 starts at -60, which is stored as 300.
            hsv[0] = (hue + 360) % 360
            mixedColors.add(HslColorUtils.hslToColor(hsv))
            hue += hueStep
            i++
        }
        return mixedColors
    }

    companion object {
        private const val HUE_RANGE = 160f
        private const val MIN_LIGHTNESS = 0.1f
        private const val MAX_LIGHTNESS = 0.9f
        private const val MID_LIGHTNESS = 0.5f
        private const val MAX_LIGHTNESS_GRAY = 1f
    }
}

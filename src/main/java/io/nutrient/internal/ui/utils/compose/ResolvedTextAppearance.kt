/*
 * Overlays the size, weight, italic, colour and letter spacing set by an Android text appearance
 * style onto a Compose TextStyle, returning all caps beside the style.
 */
package io.nutrient.internal.ui.utils.compose

import androidx.compose.ui.text.TextStyle

data class ResolvedTextAppearance(
  val style: TextStyle,
  val allCaps: Boolean = false,
)

/**
 * The text appearance style [resId] on top of [baseStyle]: its size, colour, letter spacing, bold
 * or italic style and all caps; what the style leaves unset keeps the base style's value.
 */
fun resolveTextAppearance(context: android.content.Context, resId: Int, baseStyle: TextStyle): ResolvedTextAppearance {
    /**
     * The TypedArray indexes used below follow this order: 0 size, 1 style, 2 colour, 3 all caps,
     * 4 letter spacing.
     */
    val attributes = intArrayOf(
        android.R.attr.textSize,
        android.R.attr.textStyle,
        android.R.attr.textColor,
        android.R.attr.textAllCaps,
        android.R.attr.letterSpacing,
    )
    val array = context.obtainStyledAttributes(resId, attributes)
    try {
        var style = baseStyle
        val density = context.resources.displayMetrics
        // NaN marks an unset size; a set size comes back in pixels and becomes sp, e.g. 42 px at
        // scaledDensity 2.625 gives 16 sp.
        val size = array.getDimension(0, Float.NaN)
        if (!size.isNaN()) style = style.copy(fontSize = androidx.compose.ui.unit.TextUnit(size / density.scaledDensity, androidx.compose.ui.unit.TextUnitType.Sp))
        // A missing (-1) or normal style matches no branch, so the base weight and style stay.
        when (array.getInt(1, -1)) {
            android.graphics.Typeface.BOLD -> style = style.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.Bold)
            android.graphics.Typeface.ITALIC -> style = style.copy(fontStyle = androidx.compose.ui.text.font.FontStyle.Italic)
            android.graphics.Typeface.BOLD_ITALIC -> style = style.copy(fontWeight = androidx.compose.ui.text.font.FontWeight.Bold, fontStyle = androidx.compose.ui.text.font.FontStyle.Italic)
        }
        // hasValue guards the colour because 0 is itself a valid colour.
        if (array.hasValue(2)) style = style.copy(color = androidx.compose.ui.graphics.Color(array.getColor(2, 0)))
        val letterSpacing = array.getFloat(4, Float.NaN)
        if (!letterSpacing.isNaN()) style = style.copy(letterSpacing = androidx.compose.ui.unit.TextUnit(letterSpacing, androidx.compose.ui.unit.TextUnitType.Em))
        return ResolvedTextAppearance(style, array.getBoolean(3, false))
    } finally {
        array.recycle()
    }
}

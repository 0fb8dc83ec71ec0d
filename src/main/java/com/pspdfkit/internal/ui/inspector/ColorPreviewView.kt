/*
 * Shows the current color as a swatch with hex, HSL and RGB readouts, next to a tappable swatch of
 * the previous color. Assigning currentColor animates the swatch from the old value to the new one
 * and rewrites the three labels. Tapping the previous swatch copies previousColor into
 * currentColor and then notifies onPreviousColorSelected.
 */
package com.pspdfkit.internal.ui.inspector

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import com.pspdfkit.R
import com.pspdfkit.internal.ColorFormatter
import com.pspdfkit.internal.ColorSwatchDrawable
import com.pspdfkit.internal.ResourceUtils
import h4.ColorUtils

/**
 * Custom color preview view that displays selected, hex, hsl and rgb color values as well as previous selected color.
 */
internal class ColorPreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Must come before the findViewById property initializers, which Kotlin runs in declaration
     * order; otherwise the views would not exist yet and the non-null fields would fail.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.pspdf__color_preview_view, this)
        background = ColorSwatchDrawable(context, Color.TRANSPARENT, 0)
        orientation = HORIZONTAL
    }

    private val hexText: TextView = findViewById(R.id.pspdf__hex_title)
    private val hslText: TextView = findViewById(R.id.pspdf__hsl_title)
    private val rgbText: TextView = findViewById(R.id.pspdf__rgb_title)
    private val currentColorView: View = findViewById(R.id.pspdf__current_color_view)
    private val previousColorView: View = findViewById(R.id.pspdf__previous_color_view)

    var previousColor = Color.BLACK
        set(value) {
            field = value
            // Applied directly, with no animation, unlike currentColor.
            previousColorView.setBackgroundColor(value)
        }

    var currentColor = Color.BLACK
        set(value) {
            val previousColor = field
            // The animation runs only on a real change, but the labels below are always refreshed.
            if (previousColor != value) {
                animateColorChange(previousColor, value)
            }
            field = value

            updateColorTexts()
        }

    var onPreviousColorSelected: OnPreviousColorSelectedListener? = null
    private var colorAnimator: ValueAnimator? = null

    init {
        previousColorView.setOnClickListener {
            currentColor = previousColor
            onPreviousColorSelected?.onColorSelected(previousColor)
        }
    }

    private fun animateColorChange(from: Int, to: Int): Unit {
        // Ending the running animator jumps it to its final color, so two animators never write
        // the background at once. For example, going red to blue and then quickly blue to green
        // snaps to blue first and then animates to green.
        colorAnimator?.end()
        colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), from, to).apply {
            // In milliseconds.
            duration = 160
            addUpdateListener {
                currentColorView.setBackgroundColor(it.animatedValue as Int)
            }
            start()
        }
    }

    private fun updateColorTexts() {
        // Opaque dark colors get white text, everything else black text.
        val textColor = if (Color.alpha(currentColor) == 255 && ColorUtils.calculateLuminance(currentColor) <= 0.5) {
            Color.WHITE
        } else {
            Color.BLACK
        }

        hexText.text = ColorFormatter.formatColor(currentColor, true, false)
        hexText.setTextColor(textColor)

        // Saturation and lightness are scaled by 100 and truncated, so 0.456 shows as 45, and the
        // hue is also truncated to a whole number.
        val hsl = FloatArray(3)
        ColorUtils.colorToHSL(currentColor, hsl)
        hslText.text = ResourceUtils.getString(context, R.string.pspdf__color_picker_hsl) + " " + hsl[0].toInt() + " " + (100 * hsl[1]).toInt() + " " + (100 * hsl[2]).toInt()
        hslText.setTextColor(textColor)

        // Android's channel accessors give each channel as an integer from 0 to 255.
        rgbText.text = ResourceUtils.getString(context, R.string.pspdf__color_picker_rgb) + " " + Color.red(currentColor) + " " + Color.green(currentColor) + " " + Color.blue(currentColor)
        rgbText.setTextColor(textColor)
    }

    fun interface OnPreviousColorSelectedListener {
        fun onColorSelected(@ColorInt color: Int)
    }
}

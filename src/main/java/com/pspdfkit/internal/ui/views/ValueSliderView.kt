/*
 * Builds a vertical slider from a label, a seek bar and a unit text field, all kept in step
 * through setValue. configure must run first: it stores the range, points the text field and the
 * seek bar back at setValue, and sets the initial value without notifying. The seek bar holds
 * offsets from minValue, which value adds back.
 */
package com.pspdfkit.internal.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import com.pspdfkit.R
import com.pspdfkit.internal.MathUtils
import com.pspdfkit.ui.editor.UnitSelectionEditText

internal class ValueSliderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attributeSet, defStyleAttr) {

    private val labelView: TextView
    private val seekBar: SeekBar
    private val unitEditText: UnitSelectionEditText
    /**
     * Both stay 0 until configure sets the range.
     */
    private var minValue = 0
    private var maxValue = 0

    /**
     * If set, this listener will be called when the value changes.
     */
    var listener: ((Int) -> Unit)? = null

    /**
     * The currently selected value.
     */
    val value: Int
        get() = seekBar.progress + minValue

    private class ValueSliderSeekListener(
        private val min: Int,
        private val max: Int,
        private val view: ValueSliderView,
    ) : SeekBar.OnSeekBarChangeListener {

        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Adds min back to the offset, e.g. min 10 and progress 15 give 25; only drags by the
            // user notify the listener.
            view.setValue(MathUtils.clamp(progress + min, min, max), fromUser)

            view.unitEditText.focusCheck()
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    /**
     * With notify false the value is used unclamped, so callers must keep it within the range.
     */
    fun setValue(value: Int, notify: Boolean = true) {
        val newValue = if (notify) {
            MathUtils.clamp(value, minValue, maxValue)
        } else {
            value
        }
        // Stored as an offset: value 25 with minValue 10 sets progress 15.
        seekBar.progress = newValue - minValue
        unitEditText.setTextToFormat(newValue)
        if (notify) {
            listener?.invoke(newValue)
        }
    }

    /**
     * Configures the slider.
     */
    fun configure(label: String, min: Int, max: Int, value: Int) {
        minValue = min
        maxValue = max
        labelView.text = label
        // Edits in the text field go through setValue with notify true, so they are clamped and
        // reported.
        unitEditText.setUnitLabel("%d", value, min, max) { _, newValue -> setValue(newValue) }
        // A range of 10..50 gives a seek bar of 0..40.
        seekBar.max = max - min
        seekBar.setOnSeekBarChangeListener(ValueSliderSeekListener(min, max, this))
        // Passing false here means the listener is not called during configure.
        setValue(value, false)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.pspdf__value_slider, this)
        orientation = VERTICAL
        labelView = findViewById(R.id.pspdf__sliderLabel)
        seekBar = findViewById(R.id.pspdf__sliderSeekBar)
        unitEditText = findViewById(R.id.pspdf__sliderUnitEditText)
    }
}

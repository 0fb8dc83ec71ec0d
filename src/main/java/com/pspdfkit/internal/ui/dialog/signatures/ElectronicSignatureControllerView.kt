/*
 * An Android LinearLayout that holds three colour circles followed by an optional font spinner. It
 * reports picks through two callbacks: Listener for ink colour and OnFontSelectionListener for
 * fonts. The colour list and the selected colour are state kept between calls. initColorButtons
 * must run before the circles show or report real colours, and setTypedSignature feeds the text
 * that every spinner row displays.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.pspdfkit.R
import com.pspdfkit.configuration.signatures.SignatureColorOptions
import com.pspdfkit.ui.fonts.Font

/**
 * The controls of the electronic signature screens: a colour circle for each ink colour of the
 * options (the selected one ringed), in a row or a column, and, when made visible, a spinner of the
 * fonts a typed signature is offered in, each showing the typed signature in its font.
 */
class ElectronicSignatureControllerView(context: Context, private val fonts: List<Font> = emptyList()) : LinearLayout(context) {

    enum class Orientation { HORIZONTAL, VERTICAL }

    /** Told of the ink colour picked. */
    interface Listener {
        fun onInkColorChange(color: Int)
    }

    /**
     * Exactly three circles, matching the three options that initColorButtons reads from
     * SignatureColorOptions.
     */
    private val colorButtons = List(3) { View(context) }
    private val colorButtonDrawables = ColorButtonDrawables(context, ContextCompat.getColor(context, R.color.pspdf__color_electronic_signature_selected_border))
    /**
     * Starts as three zeros, so a click before initColorButtons reports 0.
     */
    private var colors = listOf(0, 0, 0)
    private var selectedColor = 0
    private var listener: Listener? = null
    private var onFontSelectionListener: OnFontSelectionListener? = null
    /**
     * Empty until setTypedSignature is called, so the spinner first shows each font's name.
     */
    private var typedSignature = ""
    /**
     * The closed spinner and its drop-down rows both pass through showFont, so each row shows the
     * same text drawn in its own typeface.
     */
    private val fontAdapter = object : ArrayAdapter<Font>(context, android.R.layout.simple_spinner_item, fonts) {
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
            (super.getView(position, convertView, parent) as TextView).also { showFont(it, position) }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
            (super.getDropDownView(position, convertView, parent) as TextView).also { showFont(it, position) }

        private fun showFont(view: TextView, position: Int) {
            val font = getItem(position) ?: return
            // Blank text, such as "" or "  ", falls back to the font's name, for example
            // "Cursive". Any other text shows the signature itself.
            view.text = typedSignature.ifBlank { font.name }
            view.typeface = font.defaultTypeface
        }
    }
    /**
     * The spinner is GONE until setFontSelectionSpinnerVisible(true), so by default it takes no
     * space.
     */
    private val fontSpinner = Spinner(context).apply {
        adapter = fontAdapter
        visibility = GONE
        onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes the same fonts list the adapter was built on. Android also
                // reports the initial selection once the spinner is laid out, so the first font
                // can arrive without a tap.
                onFontSelectionListener?.onFontSelectionChange(fonts[position])
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
    }

    init {
        gravity = Gravity.CENTER_VERTICAL
        val size = resources.getDimensionPixelSize(R.dimen.pspdf__signature_canvas_controller_picker_circles_size)
        val margin = resources.getDimensionPixelSize(R.dimen.pspdf__signature_canvas_controller_picker_circles_padding)
        colorButtons.forEachIndexed { index, button ->
            button.isClickable = true
            // The selection is updated before the listener hears of it, so the listener sees a
            // ringed circle that already matches the reported colour.
            button.setOnClickListener {
                setCurrentlySelectedColor(colors[index])
                listener?.onInkColorChange(colors[index])
            }
            addView(button, LayoutParams(size, size).apply { setMargins(margin, margin, margin, margin) })
        }
        // Added after the circles, so the spinner sits to their right when horizontal and below
        // them when vertical.
        addView(fontSpinner, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun setOnFontSelectionListener(listener: OnFontSelectionListener?) {
        onFontSelectionListener = listener
    }

    fun setOrientation(orientation: Orientation) {
        // Maps the view's own enum onto LinearLayout's orientation constants.
        setOrientation(if (orientation == Orientation.HORIZONTAL) HORIZONTAL else VERTICAL)
    }

    /** The colours of the options; the selected colour stays if it is one of them, else the first is selected. */
    fun initColorButtons(colorOptions: SignatureColorOptions) {
        colors = listOf(colorOptions.option1, colorOptions.option2, colorOptions.option3)
        colorButtons.forEachIndexed { index, button -> button.background = colorButtonDrawables.create(colors[index]) }
        // For example, on a first call selectedColor is still 0, so unless an option equals 0 the
        // first option gets selected. This selection does not notify the listener.
        setCurrentlySelectedColor(if (selectedColor in colors) selectedColor else colors[0])
    }

    fun setCurrentlySelectedColor(color: Int) {
        selectedColor = color
        // isSelected drives each circle's drawable state. If two options hold the same colour,
        // both circles are marked selected.
        colorButtons.forEachIndexed { index, button -> button.isSelected = colors[index] == color }
    }

    fun setFontSelectionSpinnerVisible(visible: Boolean) {
        fontSpinner.visibility = if (visible) VISIBLE else GONE
    }

    /** The fonts of the spinner show this text. */
    fun setTypedSignature(typedSignature: String) {
        this.typedSignature = typedSignature
        // Redraws the spinner rows so the new text appears in every font.
        fontAdapter.notifyDataSetChanged()
    }
}

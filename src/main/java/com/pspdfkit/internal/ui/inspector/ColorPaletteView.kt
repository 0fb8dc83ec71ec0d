/*
 * Lays out one clickable swatch cell per entry of availableColors in a centred grid of nine
 * columns and tracks one selected color. Setting availableColors rebuilds the cells and then
 * reapplies the selection marks. onMeasure derives cellSize and rowCount from the offered width,
 * and onLayout reads them to place each cell, so layout relies on a prior measure. A cell click
 * goes through selectColor, and the listener is told only when that call returns true.
 */
package com.pspdfkit.internal.ui.inspector

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.pspdfkit.R
import com.pspdfkit.internal.ColorSwatchDrawable
import com.pspdfkit.internal.DrawableUtils
import com.pspdfkit.internal.utilities.PresentationUtils
import kotlin.math.ceil

/**
 * A view used for choosing from predefined colors.
 */
internal class ColorPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        /** How many colors per row. */
        private const val COLUMN_COUNT = 9
    }

    /**
     * Only cell clicks reach this listener; calling selectColor directly never notifies it.
     */
    var onColorPickedListener: OnColorPickedListener? = null

    /**
     * Both values are rewritten on every onMeasure and read back in onLayout.
     */
    private var rowCount: Int = 0
    private var cellSize: Int = 0
    /**
     * Used once on each side of the grid and once inside each cell edge.
     */
    private val cellPadding: Int

    private val selectedDrawable: Drawable? =
        DrawableUtils.getTintedDrawable(context, R.drawable.pspdf__ic_color_selected, Color.WHITE)
    private val selectedBackgroundDrawable: Drawable? =
        DrawableUtils.getDrawable(context, R.drawable.pspdf__ic_color_selected_bg)
    /**
     * A single instance shared by every cell, with the background drawn under the white-tinted
     * check.
     */
    private val selectionLayerDrawable: LayerDrawable =
        LayerDrawable(arrayOf(selectedBackgroundDrawable, selectedDrawable))

    var showSelectionIndicator = false
        set(value) {
            field = value
            updateSelectionIndicators()
        }

    private var selectedColor = Color.BLACK

    var availableColors: List<Int> = PresentationUtils.ANNOTATION_PICKER_DEFAULT_COLORS
        set(value) {
            field = value
            rebuildCells()
            updateSelectionIndicators()
        }

    /**
     * cellPadding has to be set before rebuildCells, and availableColors is already initialized
     * because its declaration comes before this block.
     */
    init {
        cellPadding = resources.getDimensionPixelSize(R.dimen.pspdf__color_picker_color_padding)
        rebuildCells()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.getDefaultSize(0, widthMeasureSpec)

        // Example: width 1000 and padding 8 give (1000 - 16) / 9 = 109 by integer division, so a
        // few pixels can be left over.
        cellSize = (width - cellPadding * 2) / COLUMN_COUNT // calculate padding left and right
        // Example: 20 colors give ceil(20 / 9.0) = 3 rows, and a partial last row still counts as
        // a full row.
        rowCount = ceil(childCount / COLUMN_COUNT.toDouble()).toInt()

        // With cellSize 109 and padding 8, each swatch is measured at exactly 93 by 93.
        val childSize = cellSize - cellPadding * 2 // calculate padding top and bottom
        val childWidthSpec = View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY)
        val childHeightSpec = View.MeasureSpec.makeMeasureSpec(childSize, View.MeasureSpec.EXACTLY)
        measureChildren(childWidthSpec, childHeightSpec)

        setMeasuredDimension(width, rowCount * cellSize)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Centres the grid inside the leftover width; for example, (1000 - 109 * 9) / 2 = 9 pixels
        // on the left.
        val paddingLeft = (measuredWidth - cellSize * COLUMN_COUNT) / 2

        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val row = i / COLUMN_COUNT
            val col = i % COLUMN_COUNT
            val left = paddingLeft + cellSize * col + cellPadding
            val top = cellSize * row + cellPadding
            val right = left + child.measuredWidth
            val bottom = top + child.measuredHeight

            child.layout(left, top, right, bottom)
        }
    }

    private fun updateSelectionIndicators() {
        if (showSelectionIndicator) {
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child !is ImageView) continue

                // The tag holds the color stored in rebuildCells, so if the list has duplicates,
                // every matching cell gets the mark.
                val childColor = child.tag as? Int
                if (childColor == selectedColor) {
                    child.setImageDrawable(selectionLayerDrawable)
                } else {
                    child.setImageDrawable(null)
                }
            }
        } else {
            // With the indicator off, every mark is cleared but selectedColor is kept for when it
            // is turned back on.
            for (i in 0 until childCount) {
                val child = getChildAt(i)
                if (child !is ImageView) continue
                child.setImageDrawable(null)
            }
        }
    }

    private fun rebuildCells() {
        // Drops all old cells first, so the child index matches the list position that onLayout
        // uses for row and column.
        removeAllViews()
        for (color in availableColors) {
            val cell = ImageView(context)
            cell.scaleType = ImageView.ScaleType.CENTER
            val swatch = ColorSwatchDrawable(context, color, 4)
            // A white ripple at alpha 66 of 255 is drawn over the swatch, which serves as the
            // content layer.
            cell.background = RippleDrawable(ColorStateList.valueOf(Color.argb(66, 255, 255, 255)), swatch, null)

            cell.setOnClickListener {
                // The listener fires only when selectColor reports a change.
                if (selectColor(color)) {
                    onColorPickedListener?.onColorPicked(this, color)
                }
            }
            cell.isClickable = true
            cell.tag = color
            addView(cell)
        }
    }

    /**
     * Marks a color as "selected".
     *
     * @return true, if a new color was selected.
     */
    fun selectColor(color: Int): Boolean {
        // Returns true when the color differs, or whenever the indicator is hidden, so repeated
        // clicks on the same cell keep notifying the listener while no mark is shown.
        if (selectedColor != color || !showSelectionIndicator) {
            selectedColor = color
            updateSelectionIndicators()
            return true
        }
        return false
    }

    fun interface OnColorPickedListener {
        fun onColorPicked(colorPaletteView: ColorPaletteView, color: Int)
    }
}

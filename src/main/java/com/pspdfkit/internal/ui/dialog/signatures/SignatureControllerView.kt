/*
 * Shows three round ink color buttons stacked on one spot, with only the selected one opaque.
 * Tapping the stack fans the buttons out sideways through animated translation. Tapping a button
 * while fanned out picks its color, reports that color to the listener and folds the stack back.
 * Colors come from the SignatureLayoutStyle theme, and buttonToColor links each button to its
 * color for both click handling and setCurrentlySelectedColor. Because layout always puts every
 * button in the same rectangle, expanding and collapsing only change translationX and alpha, never
 * the layout.
 */
package com.pspdfkit.internal.ui.dialog.signatures

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.ViewUtils

internal class SignatureControllerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr), View.OnClickListener {

    private val colorButton1: FloatingActionButton
    private val colorButton2: FloatingActionButton
    private val colorButton3: FloatingActionButton

    private var listener: Listener? = null
    private var currentlySelectedButton: FloatingActionButton? = null

    /**
     * Sizes pre-scaled by the device display density.
     */
    private val colorCircleSizePx: Int = resources.getDimension(R.dimen.pspdf__signature_canvas_controller_picker_circles_size).toInt()
    private val paddingPx: Int = resources.getDimension(R.dimen.pspdf__signature_layout_padding).toInt()
    private val colorCirclesSeparationPx: Int = resources.getDimension(R.dimen.pspdf__signature_canvas_controller_picker_circles_padding).toInt()

    /**
     * Keyed by the button views themselves, so the view passed to onClick can be used directly for
     * lookup.
     */
    private val buttonToColor: MutableMap<FloatingActionButton, Int> = HashMap(3)

    private var isColorPickerExpanded = false

    init {
        val viewStyle = SignatureLayoutStyle(context)
        colorButton1 = addColorButton(viewStyle.primaryInkColor)
        colorButton2 = addColorButton(viewStyle.secondaryInkColor)
        colorButton3 = addColorButton(viewStyle.tertiaryInkColor)
        // Children are measured only here, at an exact circle size; onMeasure never measures them
        // again, so onLayout relies on these sizes.
        val measureSpec: Int = MeasureSpec.makeMeasureSpec(colorCircleSizePx, MeasureSpec.EXACTLY)
        colorButton1.measure(measureSpec, measureSpec)
        colorButton2.measure(measureSpec, measureSpec)
        colorButton3.measure(measureSpec, measureSpec)
        // The first (primary) color starts selected and is the only opaque button.
        currentlySelectedButton = colorButton1
        // Bring the default color button to the top of the drawing order.
        colorButton1.bringToFront()
        // Make the rest of the color buttons invisible, so there is no need to worry about the visibility, and the layout will not move.
        colorButton2.alpha = 0f
        colorButton3.alpha = 0f
    }

    private fun addColorButton(color: Int): FloatingActionButton {
        return FloatingActionButton(context).also {
            it.backgroundTintList = ColorStateList.valueOf(color)
            it.setOnClickListener(this)
            buttonToColor[it] = color
            addView(it)
        }
    }

    /**
     * Moving translationX back to 0 returns the button onto the shared stack position. Only the
     * selected button stays opaque; the others fade to alpha 0.
     */
    private fun collapseButton(button: FloatingActionButton, visible: Boolean) {
        button.animate()
            .translationX(0f)
            .alpha(if (visible) 1f else 0f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
    }

    private fun collapseColorButtons() {
        isColorPickerExpanded = false
        collapseButton(colorButton1, colorButton1 === currentlySelectedButton)
        collapseButton(colorButton2, colorButton2 === currentlySelectedButton)
        collapseButton(colorButton3, colorButton3 === currentlySelectedButton)
    }

    /**
     * In RTL the stack sits at the right edge, so the offset is negated and the buttons fan out
     * toward the left.
     */
    private fun expandButton(button: FloatingActionButton, x: Int) {
        val layoutDirectionRtl = ViewUtils.isLayoutDirectionRtl(context)
        button.animate()
            .translationX(if (layoutDirectionRtl) (-x).toFloat() else x.toFloat())
            .alpha(1f)
            .setDuration(300)
            .setInterpolator(AccelerateDecelerateInterpolator())
    }

    private fun expandColorButtons() {
        isColorPickerExpanded = true
        expandButton(colorButton1, 0)
        // With a 40px circle and 8px separation, the offsets are 0, 48 and 96px.
        expandButton(colorButton2, colorCircleSizePx + colorCirclesSeparationPx)
        expandButton(colorButton3, 2 * (colorCircleSizePx + colorCirclesSeparationPx))
    }

    /**
     * The first tap on the stack expands it, and a tap while expanded picks a color. When
     * collapsed the buttons overlap, so the front-most (selected) button is the one that gets the
     * tap.
     */
    override fun onClick(clickedButton: View) {
        if (clickedButton === colorButton1 || clickedButton === colorButton2 || clickedButton === colorButton3) {
            if (isColorPickerExpanded) {
                /* User picked the color. Send the color change information to the listener, rearrange the buttons so that new currently picked is visible on top and collapse the rest. */
                currentlySelectedButton = clickedButton as FloatingActionButton
                val pickedColor = buttonToColor[clickedButton]
                if (pickedColor != null) {
                    listener?.onInkColorChange(pickedColor)
                }
                collapseColorButtons()
            } else {
                expandColorButtons()
            }
        }
        // Runs for every click, so the button just picked is drawn above the others once they fold
        // back.
        clickedButton.bringToFront()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The listener is dropped on detach, so setListener has to be called again after the view
        // is reattached.
        listener = null
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val padding = paddingPx
        // Anchors the stack at the start edge, inside the padding, for either layout direction.
        val startX: Int = if (ViewUtils.isLayoutDirectionRtl(context)) {
            measuredWidth - padding - colorCircleSizePx
        } else {
            padding
        }
        val endX = startX + colorCircleSizePx
        val startY = padding
        val endY = padding + colorCircleSizePx
        colorButton1.layout(startX, startY, endX, endY)
        colorButton2.layout(startX, startY, endX, endY)
        colorButton3.layout(startX, startY, endX, endY)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Wide enough for the fully expanded row. With 16px padding, 8px separation and a 40px
        // circle: 32 + 16 + 3×40 = 168px.
        val measuredWidth =
            paddingPx * 2 + 2 * colorCirclesSeparationPx + childCount * colorCircleSizePx
        val measuredHeight = paddingPx * 2 + colorCircleSizePx
        setMeasuredDimension(
            resolveSizeAndState(measuredWidth, widthMeasureSpec, 0),
            resolveSizeAndState(measuredHeight, heightMeasureSpec, 0)
        )
    }

    /**
     * If no button has this color, nothing changes. While the picker is expanded, only the drawing
     * order changes and the collapse waits for the user's pick.
     */
    fun setCurrentlySelectedColor(currentlySelectedColor: Int) {
        // Search for the button whose color matches the given value.
        val buttonColorEntry = buttonToColor.entries.firstOrNull { it.value == currentlySelectedColor }

        if (buttonColorEntry != null) {
            currentlySelectedButton = buttonColorEntry.key
            currentlySelectedButton!!.bringToFront()
            if (!isColorPickerExpanded) {
                collapseColorButtons()
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /**
     * Listener for color change interactions.
     */
    interface Listener {
        /**
         * Called when the currently picked color changed.
         */
        fun onInkColorChange(color: Int)
    }
}

package com.pspdfkit.internal.ui.stepper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StyleRes
import com.pspdfkit.R

/**
 * A view that presents the user with a series of steps
 */
internal class StepperView @JvmOverloads constructor(
    context: Context,
    val attrs: AttributeSet? = null,
    val defStyle: Int = 0
) : View(context, attrs, defStyle) {

    /**
     * One Paint is shared by every draw helper, so each helper sets the colour, size, typeface or
     * stroke width it relies on before drawing.
     */
    private val paint = Paint().apply {
        this.isAntiAlias = true
    }

    /**
     * Specifies the size of the text on labels inside the circles
     */
    @Px
    private var stepNumberTextSize = 0f

    /**
     * Specifies the size of text in labels
     */
    @Px
    private var labelTextSize = 0f

    /**
     * Specifies the color of label text under each step
     */
    @ColorInt
    private var labelTextColor = 0

    /**
     * Specifies color of the number and check mark drawn in selected steps.
     */
    @ColorInt
    private var selectedTextColor = 0

    /**
     * Specifies color of the step number in un-selected circles
     */
    @ColorInt
    private var unselectedTextColor = 0

    /**
     * Specifies color of selected step/circle
     */
    @ColorInt
    private var selectedStepColor = 0

    /**
     * Specifies color of un-selected step/circle
     */
    @ColorInt
    private var unselectedStepColor = 0

    /**
     * Specifies color of divider lines drawn between un-selected steps
     */
    @ColorInt
    private var unSelectedDividerColor = 0

    /**
     * Specifies color of divider lines drawn between selected steps
     */
    @ColorInt
    private var selectedDividerColor = 0

    /**
     * Radius of the step circle
     */
    @Px
    private var stepRadius: Float = 0f

    /**
     * Padding around each step circle
     */
    @Px
    private var stepPadding: Int = 0

    /**
     * The currently selected step index.
     */
    private var currentStep: Int = 0

    /**
     * The number of step circles that will be displayed in this view.
     */
    private var stepsCount: Int = 3

    /**
     * Text labels displayed under each step circle
     */
    private var steps: ArrayList<String?> = ArrayList()

    /**
     * True while the labels in [steps] are the generated "Step N" defaults.
     */
    private var defaultLabels = false

    /**
     * Margin between the step label and the closest edge of the step circle
     */
    @Px
    private var labelTopMargin: Float = 40F

    /**
     * The stepper style to use.
     */
    private var stepperViewTheme: Int = R.style.PSPDFKit_StepView

    /**
     * Y position of the circles
     */
    @Px
    private var stepCirclesY: Int = 0

    /**
     * Padding added to the label text size when vertically centering the circles.
     */
    @Px
    private var stepNumberPadding: Int = 8

    /**
     * An array of X positions for step circles
     */
    private var stepCirclesX = intArrayOf()

    /**
     * An array of x start positions for lines between step circles
     */
    private var startLinesX = intArrayOf()

    /**
     * An array of x end positions for lines between step circles
     */
    private var endLinesX = intArrayOf()

    private val bounds: Rect = Rect()

    init {
        applyTheme()
    }

    @SuppressLint("CustomViewStyleable")
    private fun applyTheme() {
        // The attribute set is null, so values come only from the theme's pspdf__stepperViewStyle
        // or, failing that, from stepperViewTheme.
        val a = context.obtainStyledAttributes(null, R.styleable.pspdf__StepperView, R.attr.pspdf__stepperViewStyle, stepperViewTheme)
        selectedTextColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__selectedTextColor, 0)
        unselectedTextColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__unselectedTextColor, 0)
        selectedStepColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__selectedStepColor, 0)
        unselectedStepColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__unselectedStepColor, 0)
        selectedDividerColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__selectedDividerColor, 0)
        unSelectedDividerColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__unselectedDividerColor, 0)
        labelTextColor = a.getColor(R.styleable.pspdf__StepperView_pspdf__labelTextColor, 0)
        stepNumberTextSize = a.getDimension(R.styleable.pspdf__StepperView_pspdf__stepNumberTextSize, 0f)
        labelTextSize = a.getDimension(R.styleable.pspdf__StepperView_pspdf__stepLabelTextSize, 0f)
        stepRadius = a.getDimension(R.styleable.pspdf__StepperView_pspdf__stepRadius, 0f)
        stepPadding = a.getDimensionPixelSize(R.styleable.pspdf__StepperView_pspdf__stepPadding, 0)
        labelTopMargin = a.getDimension(R.styleable.pspdf__StepperView_pspdf__stepPadding, 0f)
        stepNumberPadding = a.getDimensionPixelSize(R.styleable.pspdf__StepperView_pspdf__stepPadding, 0)
        // The TypedArray must be released once all values are read.
        a.recycle()
    }

    /**
     * Draws a check mark
     */
    private fun drawCheckMark(canvas: Canvas, x: Int, y: Int) {
        paint.color = selectedTextColor
        // The check mark scales with the number text size. For example, a size of 20 gives a unit
        // of 2, an 18×14 px box around the centre and a 2 px stroke.
        val boxRadius = stepNumberTextSize * 0.1f
        val lineThickness = boxRadius
        paint.strokeWidth = lineThickness

        val check = Rect(
            (x - boxRadius * 4.5).toInt(),
            (y - boxRadius * 3.5).toInt(),
            (x + boxRadius * 4.5).toInt(),
            (y + boxRadius * 3.5).toInt()
        )

        val l = check.left
        val b = check.bottom
        val r = check.right
        val t = check.top

        // The short stroke runs down to the lower left, and the next line draws the long stroke up
        // to the upper right.
        canvas.drawLine(l + lineThickness * 0.5f, b - lineThickness * 3.25f, l + lineThickness * 3.25f, b - lineThickness * 0.75f, paint)
        canvas.drawLine(l + lineThickness * 2.75f, b - lineThickness * 0.75f, r - lineThickness * 0.375f, t + lineThickness * 0.75f, paint)
    }

    /**
     * Draws the provided label under the circle with the given index
     */
    private fun drawLabel(canvas: Canvas, index: Int, cx: Float, paint: Paint) {
        val label = steps[index]
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = labelTextSize
        paint.color = labelTextColor
        // Only the current step's label is bold.
        paint.typeface = Typeface.create(Typeface.DEFAULT, if (this.currentStep == index) Typeface.BOLD else Typeface.NORMAL)
        // Labels must be non-null; a null entry throws here.
        paint.getTextBounds(label, 0, label!!.length, bounds)
        // Centres the glyphs on the circle's y. For example, bounds top -30 and bottom 6 give
        // height 36, so the baseline is y + 18 - 6 = y + 12.
        val textY = stepCirclesY + bounds.height() / 2f - bounds.bottom
        // The label baseline is pushed below the circle by the radius plus labelTopMargin.
        canvas.drawText(label, cx, textY + stepRadius + labelTopMargin, paint)
    }

    /**
     * Draws the line between two steps with given start and end x locations
     */
    private fun drawLine(canvas: Canvas, startX: Int, endX: Int, y: Int, selected: Boolean) {
        val paint = this.paint
        if (selected) {
            paint.color = selectedDividerColor
        } else {
            paint.color = unSelectedDividerColor
        }
        // The stroke width is reset on every call because drawCheckMark changes it on the shared
        // paint.
        this.paint.strokeWidth = 3f
        canvas.drawLine(startX.toFloat(), y.toFloat(), endX.toFloat(), y.toFloat(), this.paint)
    }

    /**
     * Draws the text in the middle of the step
     */
    private fun drawNumber(canvas: Canvas, text: String, cx: Float, paint: Paint) {
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = stepNumberTextSize
        paint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
        paint.getTextBounds(text, 0, text.length, bounds)
        val textY = stepCirclesY + bounds.height() / 2f - bounds.bottom
        canvas.drawText(text, cx, textY, paint)
    }

    /**
     * Draws the step circle, number and label with the given coordinates and index
     */
    private fun drawStep(canvas: Canvas, index: Int, cx: Float, cy: Float) {
        val selected = index == currentStep
        val completed = index < currentStep
        val number = (index + 1).toString()

        if (selected && !completed) {
            paint.color = selectedStepColor
            canvas.drawCircle(cx, cy, stepRadius, paint)
            paint.color = selectedTextColor
            drawNumber(canvas, number, cx, paint)
            drawLabel(canvas, index, cx, paint)
        } else if (completed) {
            paint.color = selectedStepColor
            canvas.drawCircle(cx, cy, stepRadius, paint)
            // drawCheckMark sets its own colour and stroke width on the shared paint.
            drawCheckMark(canvas, cx.toInt(), cy.toInt())
            drawLabel(canvas, index, cx, paint)
        } else {
            paint.color = unselectedStepColor
            canvas.drawCircle(cx, cy, stepRadius, paint)
            paint.color = unselectedTextColor
            drawNumber(canvas, number, cx, paint)
            drawLabel(canvas, index, cx, paint)
        }
    }

    /**
     * Gets the x locations of all the circles so they can be drawn symmetrically accounting for padding
     */
    private fun getCirclePositions(): IntArray {
        val positions = IntArray(stepsCount)
        // With zero steps an empty array is returned and nothing is drawn.
        if (stepsCount == 0) return positions

        // We need at least one step, that will be the first step
        positions[0] = getStartCirclePosition()

        // If there was only one step, we have to return here because there is no position left to deal with
        if (stepsCount == 1) return positions

        // Otherwise, handle the case with at least two steps. We need to have at least two steps.
        positions[stepsCount - 1] = getEndCirclePosition()

        // If there are more than two circles, we have to space them equally between the first and last one
        if (stepsCount >= 3) {
            // Integer division truncates, so any remainder ends up in the last gap. For example,
            // LTR ends at 40 and 441 with 5 steps give a spacing of 100, so circles sit at 40,
            // 140, 240, 340 and 441.
            val spaceBetweenTwoSteps = if (isRtl()) (positions[0] - positions[stepsCount - 1]) / (stepsCount - 1) else (positions[stepsCount - 1] - positions[0]) / (stepsCount - 1)

            if (isRtl()) {
                for (i in 1 until stepsCount - 1) {
                    positions[i] = positions[i - 1] - spaceBetweenTwoSteps
                }
            } else {
                for (i in 1 until stepsCount - 1) {
                    positions[i] = positions[i - 1] + spaceBetweenTwoSteps
                }
            }
        }
        return positions
    }

    /**
     * Calculates the y position to use displaying all the circles in the view
     */
    private fun getCircleY(): Int {
        // Centres the circles in the height that remains after reserving room for the label text
        // and stepNumberPadding. For example, height 200, padding 10/10, label 24 and pad 8 give
        // (200 - 52) / 2 = 74.
        return (measuredHeight - (paddingTop + paddingBottom + (this.labelTextSize.toInt() + stepNumberPadding))) / 2
    }

    private fun getEndCirclePosition(): Int {
        return if (isRtl()) {
            paddingLeft + stepRadius.toInt() + stepPadding
        } else {
            measuredWidth - paddingRight - stepRadius.toInt() - stepPadding
        }
    }

    private fun getStartCirclePosition(): Int {
        return if (isRtl()) {
            measuredWidth - paddingRight - stepRadius.toInt() - stepPadding
        } else {
            paddingLeft + stepRadius.toInt() + stepPadding
        }
    }

    /**
     * Check layout direction
     *
     * @return True if layout direction is RTL
     */
    private fun isRtl(): Boolean {
        return layoutDirection == LAYOUT_DIRECTION_RTL
    }

    private fun measureLines() {
        if (stepsCount < 1) return
        // There is one line between each adjacent pair of circles, so stepsCount - 1 entries.
        startLinesX = IntArray(stepsCount - 1)
        endLinesX = IntArray(stepsCount - 1)
        // Lines stop short of each circle by radius plus padding. For example, with radius 20,
        // padding 8 and circles at 40 and 140, the line runs from 68 to 112.
        val cr = stepRadius.toInt() + stepPadding
        for (i in 1 until stepsCount) {
            if (isRtl()) {
                // In RTL the circle x values decrease, so the line starts left of the earlier
                // circle and ends right of the later one.
                startLinesX[i - 1] = stepCirclesX[i - 1] - cr
                endLinesX[i - 1] = stepCirclesX[i] + cr
            } else {
                startLinesX[i - 1] = stepCirclesX[i - 1] + cr
                endLinesX[i - 1] = stepCirclesX[i] - cr
            }
        }
    }

    public override fun onDraw(canvas: Canvas) {
        if (stepsCount < 1) return

        // draw circles
        for (i in 0 until stepsCount) {
            drawStep(canvas, i, stepCirclesX[i].toFloat(), stepCirclesY.toFloat())
        }

        for (i in startLinesX.indices) {
            val startX = startLinesX[i]
            val endX = endLinesX[i]
            // Line i joins step i and step i + 1, and it takes the selected colour once step i is
            // completed.
            drawLine(canvas, startX, endX, stepCirclesY, i < currentStep)
        }
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (steps.isEmpty()) {
            // Labels take precedence over the count: with no labels, "Step N" defaults are
            // generated for stepsCount; otherwise stepsCount is overwritten with the label count.
            for (i in 0 until stepsCount) steps.add("Step " + (i + 1))
            defaultLabels = true
        } else {
            stepsCount = steps.size
        }
        if (stepsCount > 0) {
            // Measuring of stepCirclesY and step labels.
            stepCirclesY = getCircleY() + paddingTop

            // Measuring of stepCirclesX.
            stepCirclesX = getCirclePositions()

            measureLines()
        }
    }

    /**
     * Select the step by providing the step index.
     */
    fun selectStep(index: Int) {
        // Negative indices are ignored. An index at or past stepsCount shows every step as
        // completed.
        if (index < 0 || stepsCount == 0) {
            return
        }
        currentStep = index
        // Selection changes only colours and check marks, not positions, so a redraw is enough.
        invalidate()
    }

    /**
     * Set the steps labels and total number of steps.
     */
    fun setSteps(titles: List<String?>) {
        steps = ArrayList(titles)
        defaultLabels = false
        // Count and positions are recomputed in onMeasure, so a layout pass is needed.
        requestLayout()
    }

    /**
     * Set the number of steps; default labels are used when no labels were set.
     */
    fun setStepsCount(stepsCount: Int) {
        this.stepsCount = stepsCount
        if (defaultLabels) steps.clear()
        requestLayout()
    }

    /**
     * Set a theme resource to apply to this view.
     */
    fun setTheme(@StyleRes theme: Int) {
        stepperViewTheme = theme
        // Radius, padding and text sizes feed the position maths, so attributes are re-read before
        // the relayout.
        applyTheme()
        requestLayout()
    }
}

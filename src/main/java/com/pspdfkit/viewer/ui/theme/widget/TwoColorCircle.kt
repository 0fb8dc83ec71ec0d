package com.pspdfkit.viewer.ui.theme.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import androidx.annotation.Keep
import com.pspdfkit.viewer.R

/**
 * FrameLayout that draws 2 colors into a circle, the colors can be mixed at particular angle.
 * The mixing angle can be controlled programmatically.
 *
 * Attributes:
 *
 * 1. angle - angle at which two colors are mixed
 * 2. first_color - first color of the mixed circle
 * 3. second_color - second color of the mixed circle
 * 4. border_color - border color around the mixed image
 * 5. border - size of the border around the mixed image
 * 6. radius - radius of the image (not including border)
 */
class TwoColorCircle(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private var viewWidth: Int = 0
    private var viewHeight: Int = 0
    private var centerX: Float = 0.toFloat()
    private var centerY: Float = 0.toFloat()

    private var borderPx: Float = 1.0f

    private var radiusPx: Float = 12f
    private var angle: Int = 0

    private lateinit var firstColorPaint: Paint
    private lateinit var secondColorPaint: Paint
    private lateinit var borderColorPaint: Paint

    init {
        val typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.TwoColorCircle, 0, 0)

        angle = typedArray.getInt(R.styleable.TwoColorCircle_angle, DEFAULT_ANGLE_DEGREES)
        borderPx = typedArray.getDimension(R.styleable.TwoColorCircle_border, dpToPx(DEFAULT_BORDER_DP))
        radiusPx = typedArray.getDimension(R.styleable.TwoColorCircle_radius, dpToPx(DEFAULT_RADIUS_DP))

        initPaint(typedArray)
        typedArray.recycle()
    }

    /**
     * Converts DP to px on this view.
     */
    private fun dpToPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.displayMetrics)

    /**
     * Creates and draws TwoColorCircle.
     */
    private fun drawTwoColorCircle(canvas: Canvas) {
        // The border is a larger filled circle drawn under the layer, so only a ring borderPx wide
        // stays visible around the mixed circle.
        canvas.drawCircle(centerX, centerY, radiusPx + borderPx, borderColorPaint)

        // The separate layer makes SRC_ATOP composite against the first circle alone. Without it,
        // the second color would also land on the border ring and on child views.
        canvas.saveLayer(0f, 0f, viewWidth.toFloat(), viewHeight.toFloat(), null)

        // The split line turns about the centre by angle degrees, clockwise on screen. At 0 the
        // right half is the second color, and at 90 the bottom half is.
        canvas.rotate(angle.toFloat(), centerX, centerY)
        canvas.drawCircle(centerX, centerY, radiusPx, firstColorPaint)
        // With SRC_ATOP inside the layer, this rectangle only paints pixels the first circle
        // already covers. The half of the circle right of the rotated centre line therefore takes
        // the second color, and nothing outside the circle changes.
        canvas.drawRect(centerX, 0f, viewWidth.toFloat(), viewHeight.toFloat(), secondColorPaint)

        // This pops both the layer and the rotation, so later drawing is unrotated.
        canvas.restore()
    }

    /**
     * Initializes drawing paints.
     */
    private fun initPaint(typedArray: TypedArray) {
        val firstColor = typedArray.getColor(R.styleable.TwoColorCircle_first_color, Color.BLACK)
        val secondColor = typedArray.getColor(R.styleable.TwoColorCircle_second_color, Color.DKGRAY)
        // Without an explicit border color, the border matches the first color.
        val borderColor = typedArray.getColor(R.styleable.TwoColorCircle_border_color, firstColor)

        firstColorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = firstColor
        }

        secondColorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = secondColor
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)
        }

        borderColorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = borderColor
        }
    }

    /**
     * Recalculates view center point after view changes its size.
     */
    private fun recalculateView() {
        centerX = viewWidth / 2f
        centerY = viewHeight / 2f
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        // The circle is drawn after the children, so it covers them.
        drawTwoColorCircle(canvas)
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
        super.onSizeChanged(width, height, oldWidth, oldHeight)

        viewWidth = width
        viewHeight = height

        recalculateView()
        invalidate()
    }

    /**
     * Sets the angle at which two circles are mixed and redraws the view.
     *
     * @param angle the angle at which two circle are mixed
     */
    fun setAngle(angle: Int) {
        this.angle = angle
        invalidate()
    }

    /**
     * Sets the size of border that outlines image.
     *
     * @param border border size in dp
     */
    @Keep
    fun setBorder(border: Float) {
        // Unlike the XML attribute, which is read in pixels, this takes dp. On a 2x density
        // screen, setBorder(1f) gives 2px.
        this.borderPx = dpToPx(border)
        invalidate()
    }

    /**
     * Sets the border color of border that outlines image.
     *
     * @param color color that outlines image
     */
    fun setBorderColor(color: Int) {
        borderColorPaint.color = color
        invalidate()
    }

    /**
     * Sets the color of the first circle
     */
    fun setFirstColor(color: Int) {
        firstColorPaint.color = color
        invalidate()
    }

    /**
     * Sets radius of TwoColorCircle.
     *
     * @param radius radius to be set in dp
     */
    fun setRadius(radius: Float) {
        this.radiusPx = dpToPx(radius)
        invalidate()
    }

    /**
     * Sets the color of the second circle
     */
    fun setSecondColor(color: Int) {
        secondColorPaint.color = color
        invalidate()
    }

    companion object {
        private const val DEFAULT_ANGLE_DEGREES = 0
        private const val DEFAULT_BORDER_DP = 1.0f
        private const val DEFAULT_RADIUS_DP = 12f
    }
}

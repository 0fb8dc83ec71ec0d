package com.pspdfkit.internal.views.inspector.bottomsheet

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import com.pspdfkit.R
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.inspector.PropertyInspectorViewHelper
import kotlin.math.max
import kotlin.math.min
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Layout handling a bottom sheet with custom content.
 */
class BottomSheetLayout<V> :
    FrameLayout where V : View, V : BottomSheetContentViewInterface {
    /**
     * Bottom sheets behaviour.
     */
    lateinit var behavior: BottomSheetBehavior<BottomSheetLayout<V>>
        private set

    /**
     * The content view of the bottom sheet.
     */
    private lateinit var contentView: V

    /**
     * The callback.
     */
    var callback: BottomSheetVisibilityListener? = null

    /**
     * The bottom inset for this bottom sheet.
     */
    var bottomInset: Int = 0
        set(value) {
            // Skip if nothing changed.
            if (field == value) {
                return
            }
            field = value

            // Reset the last content height.
            lastContentHeight = 0

            requestLayout()
        }

    private var maxBottomSheetHeight: Int = 0
    private var minBottomSheetHeight: Int = 0

    private val maxHeight: Int
        get() {
            // We use the smallest value of the set max height and content views maximum height.
            // And shortcut it to the parents height if it exceeds it.
            val maxHeight = min(maxBottomSheetHeight, contentView.maximumHeight)
            // parentHeight starts at Int.MAX_VALUE, so before the first measure only the two
            // maximums apply.
            return if (maxHeight > parentHeight) parentHeight else maxHeight
        }

    private val minHeight: Int
        get() {
            // We use the higher value of the set min height and content views minimum height.
            val minHeight = max(minBottomSheetHeight + bottomInset, contentView.minimumHeight)
            // Clamp to the maximum height.
            return min(minHeight, maxHeight)
        }

    /**
     * Last measured height of the content.
     */
    private var lastContentHeight = 0

    /**
     * The current parents height.
     */
    private var parentHeight = Int.MAX_VALUE

    private val animationCoordinator = BottomSheetAnimationCoordinator(this)

    /**
     * Views built with only a context need setContentView before the first measure, since
     * contentView is lateinit.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, contentView: V) : super(context) {
        init()

        setContentView(contentView)
    }

    private fun init() {
        // Read attributes.
        val inspectorTypedArray = PropertyInspectorViewHelper.getPropertyInspectorStyle(context)
        minBottomSheetHeight = inspectorTypedArray.getDimensionPixelSize(
            R.styleable.pspdf__PropertyInspector_pspdf__minHeight,
            ViewUtils.dpToPx(context, BottomSheetLayout.DEFAULT_MIN_HEIGHT_DP),
        )
        maxBottomSheetHeight = inspectorTypedArray.getDimensionPixelSize(
            R.styleable.pspdf__PropertyInspector_pspdf__maxHeight,
            ViewUtils.dpToPx(context, BottomSheetLayout.DEFAULT_MAX_HEIGHT_DP),
        )
        val maxWidthPx =
            inspectorTypedArray.getDimensionPixelSize(
                R.styleable.pspdf__PropertyInspector_pspdf__maxWidth,
                ViewUtils.dpToPx(context, BottomSheetLayout.DEFAULT_MAX_WIDTH_DP),
            )
        val backgroundColor =
            inspectorTypedArray.getColor(
                R.styleable.pspdf__PropertyInspector_pspdf__backgroundColor,
                Color.WHITE,
            )

        // Recycle attributes.
        inspectorTypedArray.recycle()

        // Set elevation.
        ViewCompat.setElevation(
            this,
            ViewUtils.dpToPx(context, BottomSheetLayout.BOTTOM_SHEET_ELEVATION_DP).toFloat(),
        )

        // On narrow screens the sheet spans the full width with a plain background.
        val shouldFullWidthLayout = resources.displayMetrics.widthPixels < maxWidthPx
        // Compares against the full display width in pixels, not the parent's width.
        if (shouldFullWidthLayout) {
            setBackgroundColor(backgroundColor)
        } else {
            // Round only the top corners.
            val radius =
                resources.getDimensionPixelSize(
                    R.dimen.pspdf__inspector_corner_radius,
                ) + 2
            ViewUtils.setRoundedCornersBackground(
                this,
                backgroundColor,
                floatArrayOf(radius.toFloat(), radius.toFloat(), radius.toFloat(), radius.toFloat(), 0f, 0f, 0f, 0f),
            )
        }

        // Limit the layout to the maximum width on wide screens.
        val bottomSheetLayoutParams =
            CoordinatorLayout.LayoutParams(
                if (shouldFullWidthLayout) ViewGroup.LayoutParams.MATCH_PARENT else maxWidthPx,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            )
        bottomSheetLayoutParams.gravity = Gravity.CENTER_HORIZONTAL

        behavior =
            BottomSheetBehavior<BottomSheetLayout<V>>(context, null).apply {
                isHideable = true

                isFitToContents = true

                skipCollapsed = true
            }
        behavior.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                    view: View,
                    newState: Int,
                ) {
                    // Hidden state.
                    if (newState == 5) {
                        onHide()
                    }
                }

                override fun onSlide(
                    view: View,
                    slideOffset: Float,
                ) {
                    // no-op
                }
            },
        )

        bottomSheetLayoutParams.behavior = behavior
        layoutParams = bottomSheetLayoutParams

        id = R.id.pspdf__bottom_sheet_layout
    }

    /**
     * Sets the new content view.
     *
     * @param contentView The new content view of the sheet.
     */
    fun setContentView(contentView: V) {
        this.contentView = contentView

        removeAllViews()
        // Zeroing the measured height keeps the new content from animating from the old content's
        // height.
        resetMeasurementState()

        addView(contentView)
    }

    /**
     * Shows the bottom sheet.
     *
     * @param animated Determines if the transition to showing should be animated.
     */
    fun show(animated: Boolean) {
        // Make the view visible.
        visibility = View.VISIBLE

        behavior.state = BottomSheetBehavior.STATE_EXPANDED

        if (animated) {
            // Waits for the pre-draw pass so height is laid out before animateShow uses it as the
            // start offset; returning true lets this frame draw.
            ViewUtils.runOnceOnPreDraw(this) {
                animationCoordinator.animateShow()
                true
            }
        } else {
            // Cancelling drops a pending hide end action, which would otherwise set the sheet GONE
            // after it was shown.
            animationCoordinator.cancel()

            // Reset any translation left over from an animation.
            translationY = 0f

            onShow()
        }
    }

    fun hide(animated: Boolean) {
        behavior.state = BottomSheetBehavior.STATE_HIDDEN

        if (animated) {
            animationCoordinator.animateHide()
        } else {
            // Stop a running show animation so its end action doesn't report a show later.
            animationCoordinator.cancel()

            // Reset any translation left over from an animation.
            translationY = 0f

            onHide()
        }
    }

    /**
     * Resets the last content height and the measured dimensions.
     */
    private fun resetMeasurementState() {
        lastContentHeight = 0
        setMeasuredDimension(0, 0)
    }

    override fun onMeasure(
        widthMeasureSpec: Int,
        heightMeasureSpec: Int,
    ) {
        // Make sure we're not wider than the parent view.
        var adjustedWidthMeasureSpec = widthMeasureSpec
        val specWidth = MeasureSpec.getSize(widthMeasureSpec)

        // Requires a View parent; the cast throws otherwise.
        val parentView = parent as View
        if (parentView.width < specWidth) {
            // Keeps the spec mode and only lowers the size to the parent's current width.
            adjustedWidthMeasureSpec = MeasureSpec.makeMeasureSpec(parentView.width, MeasureSpec.getMode(widthMeasureSpec))
        }

        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Remember parent height to avoid the bottom sheet exceeding it.
        parentHeight = specHeight

        // First pass: measure the content view with an at-most height spec.
        contentView.measure(adjustedWidthMeasureSpec, MeasureSpec.makeMeasureSpec(specHeight, MeasureSpec.AT_MOST))
        val previousHeight = measuredHeight
        // The content's measured height, clamped between minHeight and maxHeight.
        val realMeasuredHeight = MathUtils.clamp(contentView.measuredHeight, minHeight, maxHeight)
        // The second pass, this time with the clamped height, measuring with an exact height to get the view cap to it.
        contentView.measure(
            adjustedWidthMeasureSpec,
            MeasureSpec.makeMeasureSpec(realMeasuredHeight, MeasureSpec.EXACTLY),
        )

        // Animate only a change to an already measured height while expanded; a zero previous
        // height, as after resetMeasurementState, snaps to the new size.
        val shouldAnimate =
            previousHeight != 0 &&
                previousHeight != realMeasuredHeight &&
                behavior.state == BottomSheetBehavior.STATE_EXPANDED

        val measuredHeight =
            if (shouldAnimate) {
                if (realMeasuredHeight < previousHeight) {
                    // Keep the previous height while shrinking; the animation applies the new one at its end.
                    previousHeight
                } else {
                    realMeasuredHeight
                }.also {
                    // Check if we should (re-)animate.
                    if (lastContentHeight != realMeasuredHeight) {
                        // While shrinking, measuredHeight stays at previousHeight, so later passes
                        // see the same change again; comparing with lastContentHeight keeps them
                        // from restarting the running animation.
                        animationCoordinator.animateLayoutHeightChange(
                            previousHeight,
                            realMeasuredHeight,
                        )
                    }
                }
            } else {
                realMeasuredHeight
            }
        lastContentHeight = realMeasuredHeight

        // The final height never exceeds the parent height recorded in this pass.
        setMeasuredDimension(View.getDefaultSize(suggestedMinimumWidth, adjustedWidthMeasureSpec), MathUtils.clamp(measuredHeight, suggestedMinimumHeight, parentHeight))
    }

    internal fun onShow() {
        callback?.onShow(this)
    }

    internal fun onHide() {
        // GONE is set before notifying, so listeners see the sheet already hidden.
        visibility = View.GONE
        callback?.onHide(this)
    }

    /**
     * The next measure pass replaces these dimensions. Requesting layout makes that pass start
     * from the new height, which then equals the target, so no further animation starts.
     */
    internal fun setMeasuredHeight(heightPx: Int) {
        setMeasuredDimension(measuredWidth, heightPx)
        requestLayout()
    }

    interface BottomSheetVisibilityListener {
        fun onHide(bottomSheetLayout: BottomSheetLayout<*>)

        fun onShow(bottomSheetLayout: BottomSheetLayout<*>)
    }

    companion object {
        private const val DEFAULT_MIN_HEIGHT_DP = 100
        private const val DEFAULT_MAX_HEIGHT_DP = 400
        private const val DEFAULT_MAX_WIDTH_DP = 480
        private const val BOTTOM_SHEET_ELEVATION_DP = 16
    }
}

package com.pspdfkit.internal.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager implementation that measures itself according to the size of the currently
 * visible child view.
 */
internal class WrapContentViewPager @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : ViewPager(context, attributeSet) {

    /**
     * Disables swipes when set to false, enables swipes otherwise.
     */
    var pagingEnabled: Boolean = true

    init {
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

            override fun onPageSelected(position: Int) {
                // Pages can differ in height, so the pager is measured again for the newly
                // selected one.
                requestLayout()
            }

            override fun onPageScrollStateChanged(state: Int) = Unit
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (this.pagingEnabled) {
            super.onTouchEvent(event)
        } else {
            // Returning false here means no touch is handled, so the user cannot swipe between
            // pages.
            false
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
        var maxHeightSize = 0
        val childCount = childCount

        for (index in 0 until childCount) {
            val view = getChildAt(index)
            // An UNSPECIFIED height spec lets each child report its natural height, whatever the
            // pager's own height constraint.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            // The max measured height of all child views.
            maxHeightSize = Math.max(view.measuredHeight, maxHeightSize)

            if (index == currentItem) {
                // If the new view is the currently visible view, use its height as a max.
                maxHeightSize = view.measuredHeight
                break
            }
        }

        // Call super with the calculated height.
        super.onMeasure(
            widthMeasureSpec,
            if (maxHeightSize != 0) {
                MeasureSpec.makeMeasureSpec(maxHeightSize, MeasureSpec.EXACTLY)
            } else {
                // A zero height, from no children or only empty ones, keeps the parent's original
                // height spec.
                heightMeasureSpec
            },
        )
    }
}

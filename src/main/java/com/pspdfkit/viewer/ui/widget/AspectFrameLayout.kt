/*
 * Sets its own height to 1.2 times the measured width before the normal FrameLayout measuring
 * runs.
 */
package com.pspdfkit.viewer.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.pspdfkit.viewer.shared.utils.requestFullLayoutPass

/**
 * FrameLayout that can resize its height as a multiple of its width.
 */
class AspectFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val aspectRatio = 1.2f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        // The product is truncated, so a width of 500 px gives a height of 600, and 333 px gives
        // 399.
        val height = (width * aspectRatio).toInt()

        // The layout params must already be set, or this line fails.
        layoutParams.height = height
        this.requestFullLayoutPass()

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}

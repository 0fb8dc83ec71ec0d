/*
 * Moves the view with the user's drag: each move event adds the finger's screen-space movement
 * since the previous event to the view's position, clamped so at least half of the view stays
 * inside its parent, which must be a View.
 */
package com.pspdfkit.internal.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

internal class MovableImageView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : AppCompatImageView(context, attrs, defStyleAttr) {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    private var initialX = 0f
    private var initialY = 0f
    private var dx = 0f
    private var dy = 0f

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                initialX = event.rawX
                initialY = event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                // Raw screen coordinates stay stable while the view itself moves under the finger.
                dx = event.rawX - initialX
                dy = event.rawY - initialY

                // Keep at least half of the view inside the parent.
                x = (x + dx).coerceIn(-width / 2f, (parent as View).width - width / 2f)
                // Example: a width of 100 in a 400-wide parent gives an x range of -50 to 350.
                y = (y + dy).coerceIn(-height / 2f, (parent as View).height - height / 2f)

                initialX = event.rawX
                initialY = event.rawY
            }
        }
        return true
    }
}

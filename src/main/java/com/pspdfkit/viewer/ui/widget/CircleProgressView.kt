/*
 * Draws a progress ring that keeps spinning and animates its filled arc toward progress divided by
 * maxProgress. A change to either property starts an ObjectAnimator that drives animationProgress
 * through setAnimationProgress. Only one animator runs at a time. A change made during a run adds
 * a restart listener instead, so the latest target is animated after the current run ends. onDraw
 * schedules the next frame itself until the fill reaches 1.
 */
package com.pspdfkit.viewer.ui.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import com.pspdfkit.viewer.shared.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates
import kotlin.reflect.KProperty

class CircleProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * The 3 dp width is converted to pixels, so a density of 2 gives 6 px.
     */
    private val strokeWidth = resources.displayMetrics.density * DEFAULT_STROKE_WIDTH

    private var animator: ObjectAnimator? = null

    var maxProgress by Delegates.observable(100) { _: KProperty<*>, oldValue, newValue ->
        if (oldValue != newValue) {
            startAnimation()
        }
        Unit
    }

    var progress by Delegates.observable(0) { _: KProperty<*>, oldValue, newValue ->
        if (oldValue != newValue) {
            startAnimation()
        }
        Unit
    }

    private val progressPaint = Paint().apply {
        strokeWidth = this@CircleProgressView.strokeWidth
        isAntiAlias = true
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    private val arcRect = RectF()

    private fun startAnimation() {
        val ourProgress = progress.toFloat()
        val ourMaxProgress = maxProgress.toFloat()
        // For example, progress 25 with maxProgress 100 gives a target of 0.25.
        val realProgress = (0 + ourProgress) / ourMaxProgress

        if (animator == null) {
            val distance = abs(realProgress - animationProgress)
            // The duration scales with the distance to travel, so going from 0 to 0.25 takes 75
            // ms.
            val duration = (ANIM_TIME_MS * distance).toLong()

            // The animator finds the property name through setAnimationProgress, so renaming that
            // setter breaks the animation.
            val animator = ObjectAnimator.ofFloat(this, "animationProgress", animationProgress, realProgress)
            animator.duration = duration
            animator.interpolator = AccelerateDecelerateInterpolator()
            animator.addListener(nullListener)
            animator.start()

            this.animator = animator
        } else {
            // Restart once the running animation has ended.
            animator?.removeListener(restartAnimation)
            animator?.addListener(restartAnimation)
        }
    }

    private val nullListener = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            // Clearing the field lets the next startAnimation create a fresh animator.
            animator = null
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    private val restartAnimation = object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}

        override fun onAnimationEnd(animation: Animator) {
            animator = null
            // This reads progress again, so only the newest value is animated and intermediate
            // ones are skipped.
            startAnimation()
        }

        override fun onAnimationCancel(animation: Animator) {}

        override fun onAnimationRepeat(animation: Animator) {}
    }

    private var animationProgress = 0F

    fun setAnimationProgress(progress: Float) {
        animationProgress = progress
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        arcRect.top = strokeWidth
        arcRect.left = strokeWidth
        arcRect.right = measuredWidth - strokeWidth
        arcRect.bottom = measuredHeight - strokeWidth

        // The floor keeps at least a 0.36° arc visible when progress is 0.
        animationProgress = max(0.001f, min(animationProgress, 1.0f))
        val now = System.currentTimeMillis()
        // The rotation advances one degree every 8 ms, which is one full turn every 2.88 s.
        val rotation = ((now / 8) % 360L)
        val sweepAngle = 360f * animationProgress
        progressPaint.color = context.getColor(R.color.textColorSecondary)
        // The track covers the rest of the circle, starting where the filled arc ends. With a
        // sweep of 90 and a rotation of 0, the fill spans 270° to 360° and the track starts at 0°.
        canvas.drawArc(arcRect, (270F + sweepAngle) % 360F + rotation, 360f - sweepAngle, false, progressPaint)
        progressPaint.color = context.getColor(com.pspdfkit.R.color.pspdf__onPrimaryLight)
        canvas.drawArc(arcRect, rotation + 270F, sweepAngle, false, progressPaint)

        // Redrawing continues every frame while the fill is below full, which is what makes the
        // ring spin. At 1.0 the ring stops redrawing.
        if (animationProgress < 1.0f) {
            invalidate()
        }
    }

    companion object {
        private const val ANIM_TIME_MS = 300f

        private const val DEFAULT_STROKE_WIDTH = 3f
    }
}

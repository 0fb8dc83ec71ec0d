package com.pspdfkit.internal.ui.dialog.signatures

import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Scales a `View` and suspends until the animation completes.
 *
 * @param scaleType In which direction to animate the view.
 * @param duration The duration of the animation in milliseconds.
 * @param invisible When scaling down: if true, set view invisible; if false, set view gone.
 */
internal suspend fun View.scaleAnimation(scaleType: ScaleAnimationType, duration: Long, invisible: Boolean = false) =
    suspendCancellableCoroutine {
        // Made visible first so a scale-up is seen even if the view was hidden.
        visibility = View.VISIBLE

        val startValue = if (scaleType == ScaleAnimationType.SCALE_DOWN) 1f else 0f
        val endValue = if (scaleType == ScaleAnimationType.SCALE_DOWN) 0f else 1f

        // When the view is already at the target scale, resume at once. Resetting to the start
        // value would make it jump and replay. A scale-down still applies the hidden state.
        if (scaleX == endValue && scaleY == endValue) {
            if (scaleType == ScaleAnimationType.SCALE_DOWN) {
                visibility = if (invisible) View.INVISIBLE else View.GONE
            }

            it.resume(Unit)
        } else {
            scaleX = startValue
            scaleY = startValue
            val interpolator = if (scaleType == ScaleAnimationType.SCALE_DOWN)
                DecelerateInterpolator()
            else AccelerateInterpolator()

            val scaleAnimation = animate()
                .scaleX(endValue)
                .scaleY(endValue)
                .setDuration(duration)
                .setInterpolator(interpolator)
                .withEndAction {
                    if (scaleType == ScaleAnimationType.SCALE_DOWN) {
                        visibility = if (invisible) View.INVISIBLE else View.GONE
                    }

                    it.resume(Unit)
                }

            // Cancelling the coroutine cancels the animator. End actions run only on a normal
            // finish, so visibility stays unchanged and resume is never called.
            it.invokeOnCancellation {
                scaleAnimation.cancel()
            }
        }
    }

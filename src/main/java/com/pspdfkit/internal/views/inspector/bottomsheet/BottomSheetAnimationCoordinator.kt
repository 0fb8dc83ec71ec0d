/*
 * Slides the parent sheet by animating its translationY. Show and hide move the sheet between an
 * offset equal to its own height and zero over a fixed duration, then call the parent's onShow or
 * onHide. Height changes offset the sheet by the height difference, and when it shrinks the new
 * height is applied only after the slide ends. Each entry point cancels the running animation
 * first, so an older end action never fires.
 */
package com.pspdfkit.internal.views.inspector.bottomsheet

import android.view.animation.DecelerateInterpolator
import androidx.interpolator.view.animation.FastOutLinearInInterpolator
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator

internal class BottomSheetAnimationCoordinator(private val parent: BottomSheetLayout<*>) {
    fun animateHide() {
        cancel()
        parent.animate()
            .setInterpolator(
                FastOutLinearInInterpolator(),
            )
            .duration = BOTTOM_SHEET_SHOW_HIDE_ANIMATION_DURATION_MS.toLong()
        parent.animate()
            .translationY(parent.height.toFloat())
        parent.animate()
            .withEndAction { parent.onHide() }
    }

    fun animateLayoutHeightChange(
        fromHeight: Int,
        toHeight: Int,
    ) {
        if (toHeight > fromHeight) {
            // Start shifted down by the height difference and slide up into place.
            cancel()
            // Growing from 200 to 300 starts at translationY 100, so the visible top edge does not
            // jump before it slides up.
            parent.translationY = (toHeight - fromHeight).toFloat()
            parent.animate()
                .setInterpolator(DecelerateInterpolator())
                .translationY(0f)
        } else if (fromHeight > toHeight) {
            // Slide down by the height difference, then apply the new height.
            cancel()
            parent.translationY = 0f
            parent.animate()
                .setInterpolator(DecelerateInterpolator())
                .translationY((fromHeight - toHeight).toFloat())
                .withEndAction {
                    // The new height is applied only at the end, so the shrinking content keeps
                    // its old height while it slides down.
                    parent.setMeasuredHeight(toHeight)
                    // Reset translation at last when the animation ended.
                    parent.translationY = 0f
                }
        }
    }

    fun animateShow() {
        cancel()
        parent.animate()
            .setInterpolator(LinearOutSlowInInterpolator())
            .duration = BOTTOM_SHEET_SHOW_HIDE_ANIMATION_DURATION_MS.toLong()
        parent.translationY = parent.height.toFloat()
        parent.animate()
            .translationY(0f)
        parent.animate()
            .withEndAction { parent.onShow() }
    }

    fun cancel() {
        parent.animate().cancel()
    }

    companion object {
        private const val BOTTOM_SHEET_SHOW_HIDE_ANIMATION_DURATION_MS = 150
    }
}

package com.pspdfkit.animation

import android.view.View

/** Moves the view down by [translationDeltaY] pixels while fading it to [toAlpha]. */
fun View.moveAndFade(translationDeltaY: Float, toAlpha: Float, duration: Long): AnimationCompletable =
    AnimationBuilder.forView(this).translationYBy(translationDeltaY).alpha(toAlpha).duration(duration).buildCompletable()

/*
 * Applies one scale factor to both the X and Y axes.
 */
package com.pspdfkit.viewer.ui.widget

import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.scale(scale: Float): ViewPropertyAnimator = let { scaleX(scale).scaleY(scale) }

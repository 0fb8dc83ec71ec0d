/*
 * Supplies spring specs, generic in the animated value type, so toolbar animations share one
 * damping ratio and stiffness.
 */
package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring

/**
 * Centralized spring motion specs (damping ratio, stiffness) for toolbar animations.
 */
internal object ExpressiveMotion {
  internal fun <T> defaultSpatial(): SpringSpec<T> = spring(0.8f, 380.0f)

  /**
   * Damping 0.6 bounces more than the default 0.8.
   */
  internal fun <T> fastSpatial(): SpringSpec<T> = spring(0.6f, 800.0f)

  /**
   * Damping 1.0 is critical, so effects settle without bounce.
   */
  internal fun <T> defaultEffects(): SpringSpec<T> = spring(1.0f, 1600.0f)

  internal fun <T> fastEffects(): SpringSpec<T> = spring(1.0f, 3800.0f)
}

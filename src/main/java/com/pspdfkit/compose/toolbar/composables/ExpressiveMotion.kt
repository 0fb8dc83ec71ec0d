package com.pspdfkit.compose.toolbar.composables

import androidx.compose.animation.core.SpringSpec as as2
import androidx.compose.animation.core.spring

/**
 * Centralized spring motion specs (damping ratio, stiffness) for toolbar animations.
 */
internal object ExpressiveMotion {
  /**
   * Spatial specs use damping ratios below 1.0 (0.8, 0.6). Effect specs use exactly 1.0 with
   * higher stiffness.
   */
  internal fun <T> defaultSpatial(): as2<T> = spring(0.8f, 380.0f)

  internal fun <T> fastSpatial(): as2<T> = spring(0.6f, 800.0f)

  internal fun <T> defaultEffects(): as2<T> = spring(1.0f, 1600.0f)

  internal fun <T> fastEffects(): as2<T> = spring(1.0f, 3800.0f)
}

package com.pspdfkit.compose.toolbar.composables

import unnamed.as2
import unnamed.tn

/**
 * Centralized spring motion specs (damping ratio, stiffness) for toolbar animations.
 */
internal object ExpressiveMotion {
  /**
   * Spatial specs use damping ratios below 1.0 (0.8, 0.6). Effect specs use exactly 1.0 with
   * higher stiffness.
   */
  internal fun <T> defaultSpatial(): as2<T> = tn.b(0.8f, 380.0f, null, 4)

  internal fun <T> fastSpatial(): as2<T> = tn.b(0.6f, 800.0f, null, 4)

  internal fun <T> defaultEffects(): as2<T> = tn.b(1.0f, 1600.0f, null, 4)

  internal fun <T> fastEffects(): as2<T> = tn.b(1.0f, 3800.0f, null, 4)
}

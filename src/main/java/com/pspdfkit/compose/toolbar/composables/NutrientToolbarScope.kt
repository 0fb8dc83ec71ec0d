package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Modifier
import unnamed.d8

/**
 * Scope for the content of the Nutrient toolbar.
 */
internal interface NutrientToolbarScope {
  /**
   * Aligns the element within the parent using the given alignment.
   */
  fun Modifier.align(alignment: d8): Modifier

  /**
   * Sizes the element in proportion to the given weight.
   */
  fun Modifier.weight(weight: Float = 1f): Modifier
}

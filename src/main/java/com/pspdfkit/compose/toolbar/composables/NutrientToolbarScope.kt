package com.pspdfkit.compose.toolbar.composables

import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment

/**
 * Scope for the content of the Nutrient toolbar.
 */
interface NutrientToolbarScope {
  /**
   * Aligns the element within the parent using the given alignment.
   */
  fun Modifier.align(alignment: Alignment.Vertical): Modifier

  /**
   * Sizes the element in proportion to the given weight.
   */
  fun Modifier.weight(weight: Float = 1f): Modifier
}

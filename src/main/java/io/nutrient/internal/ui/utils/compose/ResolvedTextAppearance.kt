package io.nutrient.internal.ui.utils.compose

import androidx.compose.ui.text.TextStyle as wu5

/**
 * allCaps defaults to false when only a style is given.
 */
data class ResolvedTextAppearance(
  val style: wu5,
  val allCaps: Boolean = false,
)

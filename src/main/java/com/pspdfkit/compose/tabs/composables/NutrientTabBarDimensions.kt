/*
 * Holds six tab bar sizes as an immutable value. NutrientTabBarDefaults.dimensions() fills each
 * one from its default constant unless the caller overrides it.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

@Immutable
public data class NutrientTabBarDimensions(
    val height: Dp,
    val tabMinWidth: Dp,
    val textSize: TextUnit,
    val separatorWidth: Dp,
    val tabHorizontalPadding: Dp,
    val closeButtonPadding: Dp,
)

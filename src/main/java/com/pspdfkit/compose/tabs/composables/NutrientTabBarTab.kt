package com.pspdfkit.compose.tabs.composables

/**
 * Represents a tab entry in the Nutrient tab bar.
 *
 * @property id Identifier of the tab.
 * @property title Display title shown in the tab bar.
 */
data class NutrientTabBarTab(
    val id: Long,
    val title: String,
)

/*
 * Click handler that passes its own tab to the tab-click callback.
 */
package com.pspdfkit.compose.tabs.composables

internal class TabClickAction(
    private val onTabClick: (NutrientTabBarTab) -> Unit,
    private val tab: NutrientTabBarTab,
) : () -> Unit {
    override fun invoke() {
        onTabClick(tab)
    }
}

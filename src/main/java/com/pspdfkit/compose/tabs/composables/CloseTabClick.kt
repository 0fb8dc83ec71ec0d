/*
 * Closes one tab by passing it to whichever callback the shared state holds when the click
 * happens.
 */
package com.pspdfkit.compose.tabs.composables

import androidx.compose.runtime.MutableState

internal class CloseTabClick(
    private val tab: NutrientTabBarTab,
    private val currentOnCloseClick: MutableState<(NutrientTabBarTab) -> Unit>,
) : () -> Unit {
    override fun invoke() {
        currentOnCloseClick.value(tab)
    }
}

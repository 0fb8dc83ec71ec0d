package com.pspdfkit.compose.tabs.composables

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.withFrameNanos

/**
 * Waits for the next frame and then scrolls the list to the selected tab, unless that tab is
 * already fully visible.
 */
@Suppress("NOTHING_TO_INLINE")
internal suspend inline fun scrollSelectedTabIntoView(
    tabs: List<NutrientTabBarTab>,
    listState: LazyListState,
    selectedTabId: Long?,
) {
    val selectedIndex = tabs.indexOfFirst { it.id == selectedTabId }
    // A null or unknown selected id gives index -1, so nothing scrolls.
    if (selectedIndex < 0) return
    // Let the list lay out the current tabs before checking visibility.
    withFrameNanos { }
    // A selected tab that is already fully visible keeps the current scroll position.
    if (listState.isItemFullyVisible(selectedIndex)) return
    listState.f(selectedIndex, 0)
}

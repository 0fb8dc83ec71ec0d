/*
 * Turns each scroll-to-page effect into a grid scroll, first finding where the requested page
 * index sits in the current page list.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

private const val SCROLL_WAIT_TIMEOUT_MS = 5_000L

internal class ThumbnailGridEffectCollector(
    private val gridState: LazyGridState,
    private val currentState: State<ThumbnailGridUiState>,
) : FlowCollector<ThumbnailGridEffect> {
    override suspend fun emit(value: ThumbnailGridEffect): Unit =
        when (value) {
            is ThumbnailGridEffect.ScrollToPage -> {
                // The thumbnail list may not have loaded yet. Wait until the target page appears.
                val itemIndex =
                    withTimeoutOrNull(SCROLL_WAIT_TIMEOUT_MS) {
                        // Re-evaluates whenever the page list changes and resumes at the first
                        // match; for example, pages with pageIndex 0, 2, 5 and a target of 5 give
                        // item 2.
                        snapshotFlow { currentState.value.pages.indexOfFirst { it.pageIndex == value.pageIndex } }.first { it >= 0 }
                    }
                // If no match appears within 5 seconds, the effect is dropped and the grid does
                // not scroll.
                if (itemIndex != null) {
                    if (value.animated) gridState.animateScrollToItem(itemIndex) else gridState.scrollToItem(itemIndex)
                } else Unit
            }
        }
}

/*
 * Watches the grid's visible items and reports the first and last visible item indices, plus the
 * first visible item's size, to the current callbacks, skipping empty layouts and repeated values.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull

/**
 * Null when nothing is visible, so the filter below never reports an empty layout.
 */
private fun LazyGridState.visiblePagesOf(): Triple<Int, Int, IntSize>? =
    layoutInfo.visibleItemsInfo
        .let { items ->
            val first = items.firstOrNull() ?: return null
            val last = items.last()
            Triple(first.index, last.index, first.size)
        }

internal suspend fun LazyGridState.collectVisiblePages(currentCallbacks: State<ThumbnailGridCallbacks>) {
    snapshotFlow { visiblePagesOf() }
        .filterNotNull()
        .distinctUntilChanged()
        .collect(VisiblePagesCollector(currentCallbacks))
}

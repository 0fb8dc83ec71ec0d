/*
 * Passes each visible-items triple to the callbacks current at emit time, as an inclusive item
 * range plus a size.
 */
package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.runtime.State
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.flow.FlowCollector

internal class VisiblePagesCollector(private val currentCallbacks: State<ThumbnailGridCallbacks>) :
    FlowCollector<Triple<Int, Int, IntSize>> {

    override suspend fun emit(value: Triple<Int, Int, IntSize>) {
        // For example, (3, 8, size) becomes items 3..8.
        currentCallbacks.value.onVisiblePagesChanged(
            IntRange(value.first, value.second),
            value.third,
        )
    }
}

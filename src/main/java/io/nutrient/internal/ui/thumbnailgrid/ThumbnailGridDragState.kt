package io.nutrient.internal.ui.thumbnailgrid

import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import kotlin.math.roundToInt

// Both values are in dp and converted to pixels with the current density.
private val AutoScrollHotZone = 56.dp
private val AutoScrollMaxStepPerFrame = 20.dp

/** A drag state for [gridState], rebuilt when the grid state or the density changes. */
@Composable
fun rememberThumbnailGridDragState(gridState: LazyGridState): ThumbnailGridDragState {
    val density = LocalDensity.current
    return remember(gridState, density) {
        with(density) { ThumbnailGridDragState(gridState, AutoScrollHotZone.toPx(), AutoScrollMaxStepPerFrame.toPx()) }
    }
}

/**
 * Tracks one drag in the grid: the picked-up item, its offset at pickup, the accumulated pointer
 * movement and the auto-scroll velocity. Only visible items are ever considered.
 */
class ThumbnailGridDragState(
    private val gridState: LazyGridState,
    private val autoScrollHotZonePx: Float,
    private val autoScrollMaxStepPx: Float,
) {
    var draggingKey: Long? by mutableStateOf(null)
        private set

    /** Signed step in pixels; 0 after start, after end and outside both hot zones. */
    var autoScrollVelocity by mutableFloatStateOf(0f)
        private set

    private var offsetAtPickup by mutableStateOf(IntOffset.Zero)
    private var accumulatedDrag by mutableStateOf(Offset.Zero)
    private var draggedItemSize = IntSize.Zero
    private var pendingMoveToIndex: Int? = null

    private fun visibleItem(key: Any) = gridState.layoutInfo.visibleItemsInfo.firstOrNull { it.key == key }

    /**
     * False, changing nothing, when the key is not among the visible items; else nothing of an
     * earlier drag carries over.
     */
    fun startDrag(itemKey: Long): Boolean {
        val item = visibleItem(itemKey) ?: return false
        draggingKey = itemKey
        offsetAtPickup = item.offset
        draggedItemSize = item.size
        accumulatedDrag = Offset.Zero
        pendingMoveToIndex = null
        autoScrollVelocity = 0f
        return true
    }

    /** Ignored while nothing is dragged; moves the dragged item over the one under its center. */
    fun drag(delta: Offset, onMove: (Int, Int) -> Unit) {
        if (draggingKey == null) return
        accumulatedDrag += delta
        retarget(onMove)
        updateAutoScrollVelocity()
    }

    /** Scrolling changes the item under the dragged center without pointer movement. */
    fun onAutoScrolled(onMove: (Int, Int) -> Unit) = retarget(onMove)

    fun endDrag() {
        draggingKey = null
        accumulatedDrag = Offset.Zero
        pendingMoveToIndex = null
        autoScrollVelocity = 0f
    }

    /** Where the item is drawn relative to its slot: the drag from its pickup position. */
    fun translationFor(itemKey: Long): Offset {
        val item = visibleItem(itemKey) ?: return Offset.Zero
        return Offset(
            accumulatedDrag.x + offsetAtPickup.x - item.offset.x,
            accumulatedDrag.y + offsetAtPickup.y - item.offset.y,
        )
    }

    private fun retarget(onMove: (Int, Int) -> Unit) {
        val key = draggingKey ?: return
        val items = gridState.layoutInfo.visibleItemsInfo
        val dragged = items.firstOrNull { it.key == key } ?: return
        // A move that was asked for waits until the grid shows it.
        pendingMoveToIndex?.let { if (dragged.index != it) return else pendingMoveToIndex = null }
        val center = draggedScreenCenter()
        val target = items.firstOrNull { it.key != key && it.key is Long && it.bounds().contains(center) } ?: return
        if (target.index == dragged.index) return
        pendingMoveToIndex = target.index
        onMove(dragged.index, target.index)
    }

    private fun draggedScreenCenter() = Offset(
        accumulatedDrag.x + offsetAtPickup.x + draggedItemSize.width / 2f,
        accumulatedDrag.y + offsetAtPickup.y + draggedItemSize.height / 2f,
    )

    private fun LazyGridItemInfo.bounds() = IntRect(offset, size)

    private fun IntRect.contains(point: Offset): Boolean {
        val x = point.x.roundToInt()
        val y = point.y.roundToInt()
        return x >= left && x < right && y >= top && y < bottom
    }

    private fun updateAutoScrollVelocity() {
        val layoutInfo = gridState.layoutInfo
        val centerY = draggedScreenCenter().y
        val start = layoutInfo.viewportStartOffset.toFloat()
        val end = layoutInfo.viewportEndOffset.toFloat()
        autoScrollVelocity = when {
            centerY < start + autoScrollHotZonePx -> -autoScrollMaxStepPx * ((start + autoScrollHotZonePx - centerY) / autoScrollHotZonePx).coerceAtMost(1f)
            centerY > end - autoScrollHotZonePx -> autoScrollMaxStepPx * ((centerY - (end - autoScrollHotZonePx)) / autoScrollHotZonePx).coerceAtMost(1f)
            else -> 0f
        }
    }
}

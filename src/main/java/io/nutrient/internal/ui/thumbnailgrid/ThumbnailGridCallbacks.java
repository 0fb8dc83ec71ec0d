/*
 * Declares callbacks for drag start and end, page clicks and long clicks, page moves, and changes
 * in the visible page range.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import androidx.compose.ui.unit.IntSize;

import kotlin.ranges.IntRange;

public interface ThumbnailGridCallbacks {
    void onDragEnded(boolean success);

    void onDragStarted(long pageKey);

    void onPageClick(int pageIndex);

    void onPageLongClick(int pageIndex);

    void onPageMoved(int fromIndex, int toIndex);

    void onVisiblePagesChanged(IntRange visiblePages, IntSize firstItemSize);
}

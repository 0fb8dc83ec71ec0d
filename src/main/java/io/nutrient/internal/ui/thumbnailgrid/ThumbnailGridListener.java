/*
 * Declares callbacks for page clicks, long clicks and moves, selection changes, and the start and
 * stop of page dragging.
 */
package io.nutrient.internal.ui.thumbnailgrid;

public interface ThumbnailGridListener {
    void onPageClick(int pageIndex);

    void onPageLongClick(int pageIndex);

    void onPageMoved(int pageIndex, int targetIndex);

    void onPageSelectionStateChanged();

    void onStartDraggingPages();

    void onStopDraggingPages();
}

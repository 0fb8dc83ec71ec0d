package io.nutrient.internal.ui.thumbnailgrid;

import android.graphics.Rect;

import unnamed.ViewportHolder;

public interface ThumbnailGridPageZoomHost {
    /**
     * Bounds are in window coordinates, like PageSnapshot.getBoundsInWindow.
     */
    Rect documentBoundsInWindow();

    PageSnapshot mostVisiblePage();

    void mostVisiblePageAfterLayout(ViewportHolder onPlaced);

    void pageAfterLayout(int pageIndex, ViewportHolder onPlaced);
}

/*
 * Declares what a zoom host supplies: the document bounds in the window, plus page snapshots
 * either now or through a consumer after layout.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import android.graphics.Rect;

import androidx.core.util.Consumer;

public interface ThumbnailGridPageZoomHost {
    Rect documentBoundsInWindow();

    PageSnapshot mostVisiblePage();

    void mostVisiblePageAfterLayout(Consumer<PageSnapshot> onPlaced);

    void pageAfterLayout(int pageIndex, Consumer<PageSnapshot> onPlaced);
}

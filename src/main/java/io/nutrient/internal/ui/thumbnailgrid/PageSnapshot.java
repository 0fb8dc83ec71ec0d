/*
 * Groups a page index, that page's bounds in window coordinates and a bitmap handle into one
 * value. The constructor sets all three once, and each has its own getter.
 */
package io.nutrient.internal.ui.thumbnailgrid;

import android.graphics.RectF;

import com.pspdfkit.internal.utilities.bitmap.BitmapHandle;

public final class PageSnapshot {
    public static final int $stable = 8;
    private final BitmapHandle bitmap;
    private final RectF boundsInWindow;
    private final int pageIndex;

    /**
     * Stores the given references directly. Nothing is copied or checked, so a null argument is
     * kept as null.
     */
    public PageSnapshot(int pageIndex, RectF boundsInWindow, BitmapHandle bitmapHandle) {
        this.pageIndex = pageIndex;
        this.boundsInWindow = boundsInWindow;
        this.bitmap = bitmapHandle;
    }

    public final int getPageIndex() {
        return this.pageIndex;
    }

    public final RectF getBoundsInWindow() {
        return this.boundsInWindow;
    }

    public final BitmapHandle getBitmap() {
        return this.bitmap;
    }
}

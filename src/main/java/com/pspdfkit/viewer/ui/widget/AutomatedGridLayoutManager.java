/*
 * Adapts a grid RecyclerView's column count and item width to the width it is given. On attach it
 * computes the grid at once if the RecyclerView is already measured, and it registers a
 * layout-change listener that it removes again on detach. Each recalculation picks the fewest
 * columns that keep items within maxSpanWidth plus gridItemPadding, capped at maxSpanCount. It
 * stores the resulting item width in spanWidth and forces a full layout only when the count or the
 * width changed.
 */
package com.pspdfkit.viewer.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pspdfkit.viewer.shared.utils.ViewsKt;

import unnamed.LayoutChangeListener;

/**
 * Automatically recalculates the number of span columns in a GridLayoutManager whenever the size of the view changes.
 */
public final class AutomatedGridLayoutManager extends GridLayoutManager {

    public static final int $stable = 8;
    private final int maxSpanWidth;
    private final int maxSpanCount;
    private final int gridItemPadding;
    /**
     * Item width in pixels from the last calculation; it stays 0 until the first one and is
     * compared with each new value to skip unneeded layout passes.
     */
    private int spanWidth;
    private final View.OnLayoutChangeListener recyclerViewLayoutListener;

    public AutomatedGridLayoutManager(Context context, int maxSpanWidth, int maxSpanCount, int gridItemPadding) {
        super(context);
        this.maxSpanWidth = maxSpanWidth;
        this.maxSpanCount = maxSpanCount;
        this.gridItemPadding = gridItemPadding;
        this.recyclerViewLayoutListener = new LayoutChangeListener(this, (byte) 0);
    }

    /** Recalculates the grid when the width or the height of the laid out view changed. */
    public static void onRecyclerLayoutChanged(AutomatedGridLayoutManager automatedGridLayoutManager, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = view.getWidth();
        // Runs only for a measured view whose width or height changed.
        if ( width > 0 && view.getHeight() > 0 && (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop)) {
            automatedGridLayoutManager.calculateGridSpanWidth((RecyclerView) view);
        }
    }

    private final void calculateGridSpanWidth(RecyclerView recyclerView) {
        int width = ((recyclerView.getWidth() - recyclerView.getPaddingStart()) - recyclerView.getPaddingEnd());
        // Each column is counted with one padding: width 1000, padding 16 and maxSpanWidth 300
        // give ceil(1016 / 316) = 4, which maxSpanCount then caps.
        int newSpanCount = Math.min(this.maxSpanCount, (int) Math.ceil((width + this.gridItemPadding) / ((double) this.gridItemPadding + this.maxSpanWidth)));
        // The padding is added once before dividing and subtracted once per item, so with 4
        // columns the example gives floor(1016 / 4) - 16 = 238.
        int newSpanWidth = (((int) Math.floor((double) (width + this.gridItemPadding) / newSpanCount)) - this.gridItemPadding);
        if (newSpanCount == getSpanCount() && newSpanWidth == this.spanWidth) {
            return;
        }
        setSpanCount(newSpanCount);
        this.spanWidth = newSpanWidth;
        // Without a full pass, items already laid out would keep the old span count and width.
        ViewsKt.requestFullLayoutPass(recyclerView);
    }

    public final int getGridItemPadding() {
        return this.gridItemPadding;
    }

    public final int getMaxSpanCount() {
        return this.maxSpanCount;
    }

    public final int getMaxSpanWidth() {
        return this.maxSpanWidth;
    }

    public final int getSpanWidth() {
        return this.spanWidth;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onAttachedToWindow(RecyclerView recyclerView) {
        recyclerView.getClass();
        // An unmeasured RecyclerView is skipped here; the registered listener leaves the
        // calculation to later layout changes.
        if (recyclerView.getWidth() > 0 && recyclerView.getHeight() > 0) {
            calculateGridSpanWidth(recyclerView);
        }
        recyclerView.addOnLayoutChangeListener(this.recyclerViewLayoutListener);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.LayoutManager
    public void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        recyclerView.getClass();
        recycler.getClass();
        super.onDetachedFromWindow(recyclerView, recycler);
        recyclerView.removeOnLayoutChangeListener(this.recyclerViewLayoutListener);
    }
}

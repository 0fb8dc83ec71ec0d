package com.pspdfkit.framework.views.utils.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A horizontal LinearLayoutManager which gives all items an equal share of the available width,
 * but never less than the given minimum item width.
 *
 * Note: it only changes layout params on already laid out children and doesn't invalidate layout
 * on its own.
 */
public class HorizontalSpacedLinearLayoutManager extends LinearLayoutManager {

    private final int minItemWidth;

    public HorizontalSpacedLinearLayoutManager(Context context, int minItemWidth) {
        super(context, LinearLayoutManager.HORIZONTAL, false);
        this.minItemWidth = minItemWidth;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Always keep equal item width, update only if we have some children that are already laid out.
        if (getItemCount() > 0 && getChildCount() > 0) {
            int totalAvailableWidth = getWidth() - getPaddingStart() - getPaddingEnd();
            // Float division keeps the share exact before it is truncated. For example, 1000 px
            // over 4 items gives 250 each, but with a 300 px minimum every item gets 300 and the
            // row scrolls.
            int equalItemSize = (int) Math.max((float) totalAvailableWidth / (float) getItemCount(), minItemWidth);

            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                ViewGroup.LayoutParams params = childView.getLayoutParams();
                // Only changed params are written back, since setLayoutParams requests another
                // layout.
                if (params.width != equalItemSize) {
                    params.width = equalItemSize;
                    childView.setLayoutParams(params);
                }
            }
        }
        // Widths are changed before the base layout runs, so this pass measures the children with
        // them.
        super.onLayoutChildren(recycler, state);
    }

}

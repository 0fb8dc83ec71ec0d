/*
 * Draws a divider between the items of a RecyclerView laid out by a LinearLayoutManager.
 * getItemOffsets reserves one divider's thickness before every item except the first, and
 * onDrawOver then paints the divider across the visible children. Both methods use getOrientation
 * to choose between horizontal strips and vertical strips.
 */
package com.pspdfkit.internal.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.AnnotationErrorLogger;

/**
 * This class facilitates adding a divider between items in a {@link RecyclerView} with a {@link LinearLayoutManager}.
 * The divider drawable is either passed in or taken from the theme's list divider.
 */
public class RecyclerViewDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * May be null, for example when the theme has no listDivider; both overrides then skip their
     * divider work.
     */
    private final Drawable mDivider;

    public RecyclerViewDividerDecoration(Context context, AttributeSet attrs) {
        // The array holds a single attribute, so index 0 below is listDivider; recycle returns the
        // TypedArray once the drawable has been read.
        final TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    public RecyclerViewDividerDecoration(Drawable divider) {
        mDivider = divider;
    }

    private int getOrientation(RecyclerView parent) {
        if (parent.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
            return layoutManager.getOrientation();
        } else {
            AnnotationErrorLogger.logError("DividerItemDecoration can only be used with a LinearLayoutManager.");
            // 0 is LinearLayoutManager.HORIZONTAL, so any other layout manager is handled as
            // horizontal after the error is logged.
            return 0;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        if (mDivider == null) {
            return;
        }
        //CHECKSTYLE.OFF: MagicNumber
        if (parent.getChildAdapterPosition(view) < 1) {
            // Adapter position 0, the first item, and NO_POSITION (-1), a removed item, get no
            // inset, so dividers only ever sit before later items.
            return;
        }
        //CHECKSTYLE.ON: MagicNumber

        final int orientation = getOrientation(parent);

        if (orientation == LinearLayoutManager.VERTICAL) {
            // For example, a 2px divider pushes every item after the first 2px down; horizontal
            // lists get the same inset on the left, using the divider's width.
            outRect.top = mDivider.getIntrinsicHeight();
        } else {
            outRect.left = mDivider.getIntrinsicWidth();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            // With no divider, falls back to the base class's two-argument overload and draws
            // nothing here.
            onDrawOver(c, parent);
            return;
        }

        // Initialization needed to avoid compiler warning.
        int left = 0;
        int right = 0;
        int top = 0;
        int bottom = 0;
        int size;
        final int orientation = getOrientation(parent);
        final int childCount = parent.getChildCount();

        if (orientation == LinearLayoutManager.VERTICAL) {
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            // With one visible child the loop below would draw nothing, so the divider is painted
            // along that child's bottom edge.
            if (childCount == 1) {
                View child = parent.getChildAt(0);
                bottom = child.getBottom();
                top = bottom - mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);

                return;
            }

            // Counts visible children, not adapter positions, so the first visible child never
            // gets a top divider, even after scrolling.
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                size = mDivider.getIntrinsicHeight();
                // The strip begins at the child's top minus its top margin and extends one divider
                // height downward.
                top = child.getTop() - params.topMargin;
                bottom = top + size;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);

                // The last visible child also gets a divider along its bottom edge, which closes
                // the list.
                if (i == childCount - 1) {
                    bottom = child.getBottom();
                    top = bottom - size;

                    mDivider.setBounds(left, top, right, bottom);
                    mDivider.draw(c);
                }
            }
        } else {
            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();

            // Horizontal lists draw only a leading strip at each child from index 1 onward, with
            // no trailing divider and nothing for a single child.
            for (int i = 1; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                size = mDivider.getIntrinsicWidth();
                left = child.getLeft() - params.leftMargin;
                right = left + size;

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }
    }
}

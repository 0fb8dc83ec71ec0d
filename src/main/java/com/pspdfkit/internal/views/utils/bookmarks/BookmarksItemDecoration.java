/*
 * Paints a solid color into the gap that opens between bookmark rows while the item animator runs
 * after a swipe. It reads BookmarksItemTouchHelper's last recorded action state to know that a
 * swipe happened. Nothing is drawn until setBackgroundColor has been called.
 */
package com.pspdfkit.internal.views.utils.bookmarks;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Decoration that draws the background for the swipe to delete action.
 */
public class BookmarksItemDecoration extends RecyclerView.ItemDecoration {

    private final BookmarksItemTouchHelper touchHelper;
    private Paint backgroundPaint;

    public BookmarksItemDecoration(final BookmarksItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    @Override
    public void onDraw(@NonNull final Canvas c, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // Drawing happens only when a paint exists, the last recorded action was a swipe, and an
        // item animation is running. Outside that window the method returns at once.
        if (backgroundPaint == null || touchHelper.getLastSeenActionState() != ItemTouchHelper.ACTION_STATE_SWIPE ||
                !parent.getItemAnimator().isRunning()) {
            return;
        }
        // While the items animate after a swipe, fill the space left between the moving items.
        final int width = parent.getWidth();
        View viewAbove = null;
        View viewBelow = null;
        int left = 0;
        int right = 0;
        // Scanning in child order, viewAbove ends up as the last child shifted upward and
        // viewBelow as the first child shifted downward.
        for (int i = 0; i < parent.getLayoutManager().getChildCount(); i++) {
            final View child = parent.getLayoutManager().getChildAt(i);
            if (child.getTranslationY() < 0) {
                viewAbove = child;
            } else if (child.getTranslationY() > 0 && viewBelow == null) {
                viewBelow = child;
            }
        }
        // The variables left and right hold vertical coordinates, used as top and bottom in
        // drawRect. For example, an upper row with bottom 300 shifted by -100 and a lower row with
        // top 300 shifted by +100 give a fill from 200 to 400. Translations are truncated to int.
        if (viewAbove != null && viewBelow != null) {
            left = viewAbove.getBottom() + (int) viewAbove.getTranslationY();
            right = viewBelow.getTop() + (int) viewBelow.getTranslationY();
        } else if (viewAbove != null) {
            left = viewAbove.getBottom() + (int) viewAbove.getTranslationY();
            right = viewAbove.getBottom();
        } else if (viewBelow != null) {
            left = viewBelow.getTop();
            right = viewBelow.getTop() + (int) viewBelow.getTranslationY();
        }
        c.drawRect(0, left, width, right, backgroundPaint);
    }

    /**
     * Each call replaces the paint with a new filled one of the given color.
     */
    public void setBackgroundColor(final int backgroundColor) {
        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }
}

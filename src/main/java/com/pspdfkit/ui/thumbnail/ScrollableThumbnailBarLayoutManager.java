/*
 * Horizontal LinearLayoutManager for the thumbnail bar that brings a target thumbnail into view by
 * either a jump or a smooth scroll. smartScrollToPosition jumps with scrollToPositionWithOffset
 * when the target is more than two screens of items from the first visible one, and otherwise
 * animates through one reused CenterSmoothScroller. The scroller centers the target, or in double
 * page mode puts its end edge at the middle so a spread straddles the center.
 */
package com.pspdfkit.ui.thumbnail;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearSmoothScroller;

public class ScrollableThumbnailBarLayoutManager extends LinearLayoutManager {

  private final CenterSmoothScroller smoothScroller;

  public ScrollableThumbnailBarLayoutManager(Context context) {
    super(context);
    smoothScroller = new CenterSmoothScroller(context);
  }

  public ScrollableThumbnailBarLayoutManager(
      Context context, int orientation, boolean reverseLayout) {
    super(context, orientation, reverseLayout);
    smoothScroller = new CenterSmoothScroller(context);
  }

  public ScrollableThumbnailBarLayoutManager(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    smoothScroller = new CenterSmoothScroller(context);
  }

  @Override
  public void smoothScrollToPosition(
      RecyclerView recyclerView, RecyclerView.State state, int position) {

    // Requests arriving during a running smooth scroll are ignored.
    if (isSmoothScrolling()) {
      return;
    }
    smoothScroll(position, false);
  }

  /**
   * E.g. width 1000 and item width 104 give 9 visible items, so a jump happens when the target is
   * more than 18 positions from the first visible one.
   */
  private boolean isFast(int position, int thumbnailWidthPlusMarginPlusStroke) {
    int maxVisibleThumbs = getWidth() / thumbnailWidthPlusMarginPlusStroke;
    return Math.abs(position - findFirstVisibleItemPosition()) > maxVisibleThumbs * 2;
  }

  private void smoothScroll(int position, boolean doublePage) {
    smoothScroller.setDoublePageSkew(doublePage);
    smoothScroller.setTargetPosition(position);
    startSmoothScroll(smoothScroller);
  }

  public void smartScrollToPosition(
      int position,
      int thumbnainWidthPlusMarginPlusStrokeWidth,
      RecyclerView recyclerView,
      boolean doublePageMode) {

    // cancel pending scrolls
    recyclerView.stopScroll();

    if (isFast(position, thumbnainWidthPlusMarginPlusStrokeWidth)) {
      // Offset width/2 − item/2 centers the item; in double page mode width/2 − item places its
      // end edge at the center.
      scrollToPositionWithOffset(
          position,
          recyclerView.getWidth() / 2
              - thumbnainWidthPlusMarginPlusStrokeWidth / (doublePageMode ? 1 : 2));
      return;
    }

    smoothScroll(position, doublePageMode);
  }

  @Override
  public boolean supportsPredictiveItemAnimations() {
    return false;
  }

  public static class CenterSmoothScroller extends LinearSmoothScroller {

    private static final float SCROLL_SPEED_MILLISECONDS_PER_INCH = 50f;

    private boolean introduceHalfPageSkew = false;
    private final float millisecondsPerPx;

    public void setDoublePageSkew(boolean introduceHalfPageSkew) {
      this.introduceHalfPageSkew = introduceHalfPageSkew;
    }

    public CenterSmoothScroller(Context context) {
      super(context);
      millisecondsPerPx = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    /**
     * Returns box center minus view center, or minus view end when the skew is on, e.g. box
     * 0..1000 and view 200..300 give 250 without skew and 200 with it.
     */
    @Override
    public int calculateDtToFit(
        int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
      return (boxStart + (boxEnd - boxStart) / 2)
          - (viewStart + (viewEnd - viewStart) / (2 - (introduceHalfPageSkew ? 1 : 0)));
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
      // 50 ms per inch, e.g. at 440 dpi about 0.114 ms per pixel, so 1000 px take about 114 ms
      // after rounding up.
      return SCROLL_SPEED_MILLISECONDS_PER_INCH / displayMetrics.densityDpi;
    }

    @Override
    public int calculateTimeForScrolling(int dx) {
      return (int) Math.ceil(Math.abs(dx) * millisecondsPerPx);
    }
  }
}

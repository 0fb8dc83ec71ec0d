package com.pspdfkit.internal.views.document.manager.single_page.continuous;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.LayoutManager;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

/**
 * Layout manager for vertically scrolling continuous page layout.
 */
public final class VerticalContinuousLayoutManager extends ContinuousLayoutManager {

    /**
     * Top edge of each page at scale 1 with spacing included. Indexed by page index, since no
     * index conversion is used here.
     */
    private final int[] pagesY;
    private final PointF focusedPdfPoint = new PointF();
    private final PointF tempPoint = new PointF();
    private final Matrix tempMatrix = new Matrix();

    public VerticalContinuousLayoutManager(DocumentView dv, int dvWidth, int dvHeight, float initialScale,
            float minScale, float maxScale, int pageSpacing, boolean hasScales, PageIndexConverter pageIndexConverter) {
        super(dv, dvWidth, dvHeight, initialScale, minScale, maxScale, pageSpacing, hasScales, pageIndexConverter);
        // Calculate max page width.
        for (Size pageSize : pageSizes) {
            // Finds the widest unscaled page, then scales it once below.
            if (pageSize.width > layoutWidth) {
                layoutWidth = pageSize.width;
            }
        }
        layoutWidth *= initialScale;
        // Center horizontally.
        layoutX = (dvWidth - (int) layoutWidth) / 2;

        // Generate pages positions sums.
        int pageCount = document.getPageCount();
        pagesY = new int[pageCount];
        pagesY[0] = 0;
        for (int i = 1; i < pageCount; i++) {
            // Heights are truncated per page before summing. Example: heights 800.5 and 900 with
            // spacing 20 give [0, 820, 1740].
            pagesY[i] = pagesY[i - 1] + (int) pageSizes.get(i - 1).height + pageSpacing;
        }
        int lastIndex = pageCount - 1;
        // Total height is the last page's offset plus its height. Only page heights are scaled by the
        // initial scale, spacing stays unscaled.
        origLayoutHeight = layoutHeight = (pagesY[lastIndex] - lastIndex * pageSpacing + pageSizes.get(lastIndex).height) * initialScale
                + lastIndex * pageSpacing;
        origLayoutWidth = layoutWidth;
    }

    @Override
    public int getPageIndex(int x, int y) {
        // Returns the first page while its top edge is at or below the view top.
        if (getPageY(0) >= 0) {
            // Display first page as the first page is visible.
            return 0;
        } else if (getPageY(pagesY.length - 1) + getPageHeight(pagesY.length - 1) <= screenHeight) {
            // Display last page when last page is visible in view (whole)
            return pagesY.length - 1;
        } else {
            int pivotY = y + screenHeight / 2;
            if (pivotY < getPageY(0)) {
                // Pivot lies above the first page.
                return 0;
            } else {
                // Check page when pivot point of the view if between top and bottom border of the page's rect.
                for (int i = 0; i < pagesY.length - 1; i++) {
                    // The spacing below a page counts as part of that page.
                    if (getPageY(i) <= pivotY && pivotY < getPageY(i + 1)) {
                        return i;
                    }
                }
            }
            return pagesY.length - 1;
        }
    }

    @Override
    public int getAdapterIndex(int x, int y) {
        // Adapter index and page index are the same in this layout.
        return getPageIndex(x, y);
    }

    @Override
    public int getPageX(int pageIndex) {
        float pageWidth = pageSizes.get(pageIndex).width * zoomScale;
        // Centers the page horizontally. It never goes left of the layout when the page is wider.
        return (int) Math.max((layoutWidth - pageWidth) / 2f, 0) + layoutX;
    }

    @Override
    public int getPageY(int pageIndex) {
        // Only page heights are zoomed. Example: pagesY 1740 at index 2, spacing 20, zoom 2 gives
        // 3440, plus layoutY.
        return (int) ((pagesY[pageIndex] - pageIndex * pageSpacing) * zoomScale + pageIndex * pageSpacing) + layoutY;
    }

    @Override
    public int getMinScrollX() {
        // If the layout fits, the range is 0 up to the free space. snapToPage recenters it
        // afterwards.
        return Math.min(0, screenWidth - (int) layoutWidth);
    }

    @Override
    public int getMaxScrollX() {
        return Math.max(0, screenWidth - (int) layoutWidth);
    }

    @Override
    public int getMinScrollY() {
        // When the layout is shorter than the screen, min and max are equal, which pins it
        // centered vertically.
        if (layoutHeight > screenHeight) {
            return (int) (screenHeight - layoutHeight);
        } else {
            return (int) ((screenHeight - layoutHeight) / 2f);
        }
    }

    @Override
    public int getMaxScrollY() {
        if (layoutHeight > screenHeight) {
            return 0;
        } else {
            return (int) ((screenHeight - layoutHeight) / 2f);
        }
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        if (wasZooming) {
            return false;
        }

        layoutScroller.forceFinished(true);

        // If document fits the screen width and we swipe diagonally, ignore the horizontal direction.
        if (screenWidth > layoutWidth && velocityX != 0 && velocityY != 0) {
            velocityX = 0;
        }

        LayoutManager.fling(layoutScroller,
                layoutX, layoutY,
                -velocityX, -velocityY);

        dv.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        layoutScroller.forceFinished(true);

        // If document fits the screen width and we scroll diagonally, ignore the horizontal direction.
        if (distanceX != 0 && distanceY != 0 && screenWidth >= layoutWidth) {
            distanceX = 0;
        }

        layoutScroller.startScroll(layoutX, layoutY, -distanceX, -distanceY, 0);

        dv.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void setPage(int index, boolean smooth) {
        layoutScroller.forceFinished(true);
        // layoutY is not assigned here. The scroller advances it, even with duration 0.
        layoutScroller.startScroll(layoutX, layoutY,
                0, -getPageY(index),
                smooth ? 200 : 0);
        dv.postInvalidateOnAnimation();
    }

    @Override
    public void setPageForZooming(int index) {
        int scrollToY = getPageY(index);
        // Centers the page vertically. Example: page at 300, height 600, view 1000 gives 100.
        scrollToY += (getPageHeight(index) - dv.getHeight()) / 2;
        layoutScroller.forceFinished(true);
        layoutScroller.startScroll(layoutX, layoutY, 0, -scrollToY, 0);
        dv.postInvalidateOnAnimation();
    }

    @Override
    public RectF snapRectToPage(RectF rect) {
        RectF rectCopy = new RectF(rect);

        int page = getCurrentPageIndex();
        float yOffset, xOffset;

        int pageWidth = getPageWidth(page);

        // A rect reaching past the layout bottom is aligned to it. A rect above layoutY is moved
        // down to it.
        if (layoutHeight < rectCopy.bottom) {
            // Rect extends past the bottom of the layout, align it with the bottom edge.
            yOffset = layoutHeight - rectCopy.bottom;
        } else {
            yOffset = -Math.min(rectCopy.top - layoutY, 0);
        }

        // A rect wider than the page is centered on it. Otherwise it is moved by the overflow past
        // the right edge, but by no more than its left.
        if (pageWidth < rectCopy.width()) {
            int adjustPageWidth = (int) (rectCopy.width() - pageWidth) / 2;
            xOffset = -(rectCopy.left + adjustPageWidth);
        } else {
            float rightOverMax = Math.max(rectCopy.right - pageWidth, 0);
            xOffset = -Math.min(rectCopy.left, rightOverMax);
        }

        rectCopy.top += yOffset;
        rectCopy.bottom += yOffset;
        rectCopy.left += xOffset;
        rectCopy.right += xOffset;

        return rectCopy;
    }

    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        wasZooming = true;
        isZooming = true;
        startFocusX = focusX;
        startFocusY = focusY;

        // Calculate the pdf coordinates of the zoom focus to restore it precisely.
        focusedPage = getCurrentPageIndex();
        focusedPdfPoint.set(focusX, focusY);
        dv.getPdfToDocumentViewTransformation(focusedPage, tempMatrix);
        TransformationUtils.convertViewPointToPdfPoint(focusedPdfPoint, tempMatrix);

        return true;
    }

    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        isZooming = true;

        float savedScale = zoomScale;
        zoomScale = MathUtils.clamp(savedScale * scaleFactor, minZoomScale, maxZoomScale);
        float realScale = zoomScale / savedScale;

        if (zoomScale == savedScale) {
            // Nothing to do if zooming outside of zoom range.
            return true;
        }

        // Update the document height taking spacing between pages into account (they should not be zoomed).
        layoutHeight = ((layoutHeight - pageSpacing * (dv.getPageCount() - 1)) * realScale) + pageSpacing * (dv.getPageCount() - 1);
        // Width is scaled fully because there is no horizontal spacing.
        layoutWidth *= realScale;

        // We want the focus on screen to stay on the same place in the zoomed PDF, that's
        // why we scroll the document after zooming.

        // Calculate in which PDF coordinates is now the zoom focus.
        tempPoint.set(focusX, focusY);
        dv.getPdfToDocumentViewTransformation(focusedPage, tempMatrix);
        TransformationUtils.convertViewPointToPdfPoint(tempPoint, tempMatrix);

        // This is how much we need to scroll in PDF units, to make the PDF coordinate of the zoom focus
        // the same as before the zoom.
        int scrollByX = (int) TransformationUtils.transformSize(tempPoint.x - focusedPdfPoint.x, tempMatrix);
        // PDF y grows upward, so only the y difference is negated.
        int scrollByY = (int) -TransformationUtils.transformSize(tempPoint.y - focusedPdfPoint.y, tempMatrix);
        layoutScroller.forceFinished(true);
        layoutScroller.startScroll(layoutX, layoutY, scrollByX, scrollByY, 0);

        // Layout.
        int count = dv.getChildCount();
        for (int i = 0; i < count; i++) {
            PageLayout child = dv.getChildAt(i);
            measureChild(child,
                    View.MeasureSpec.EXACTLY,
                    View.MeasureSpec.EXACTLY);
            layoutChild(child);
            dv.postInvalidateOnAnimation();
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        if (super.onDoubleTap(x, y)) {
            return true;
        }

        if (zoomScale != defaultZoomScale) {
            // Zoom out with pivot on border of PDF, if cursor is close to that border.
            int pivotX = Zoomer.calculateZoomOutPivot(
                    (screenWidth - (int) (layoutWidth / zoomScale)) / 2,
                    (screenWidth - (int) (layoutWidth / zoomScale)) / 2 + (int) (layoutWidth / zoomScale),
                    layoutX, layoutX + (int) layoutWidth);

            zoomer.performZoom(pivotX, y, zoomScale, defaultZoomScale, 200L);
        } else {
            // We zoom in with pivot on the border of PDF, if cursor is close to that border.
            int pivotBoundPosition = (int) (layoutX * (zoomScale * 2.5f / (zoomScale * 2.5f - 1)));
            int maxPivotBoundDistance = screenWidth - pivotBoundPosition;
            // If the bounds cross, the view center is used as the pivot.
            int pivotX = (pivotBoundPosition >= maxPivotBoundDistance) ? screenWidth / 2 :
                    MathUtils.clamp(x, pivotBoundPosition, maxPivotBoundDistance);

            zoomer.performZoom(pivotX, y, zoomScale, zoomScale * 2.5f, 200L);
        }

        return true;
    }

    @Override
    public void snapToPage(boolean smooth) {
        // Check if horizontal padding was added to the document.
        if (layoutWidth <= screenWidth) {
            // Center the document horizontally.
            int targetScrollX = (screenWidth - (int) layoutWidth) / 2;
            // Skips restarting the scroller when already centered.
            if (targetScrollX != layoutX) {
                // Need to animate the position of content.
                layoutScroller.forceFinished(true);
                layoutScroller.startScroll(layoutX, layoutY, targetScrollX - layoutX, 0,
                        smooth ? 200 : 0);
                dv.postInvalidateOnAnimation();
            }
        }
    }

}

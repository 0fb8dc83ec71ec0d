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
 * Layout manager for horizontally scrolling continuous page layout.
 */
public final class HorizontalContinuousLayoutManager extends ContinuousLayoutManager {

    /**
     * Left edge of each adapter position at scale 1, spacing included and indexed in display
     * order. Example: widths 600 and 800 with spacing 20 give [0, 620, 1440].
     */
    private final int[] pagesX;
    private final PointF focusedPdfPoint = new PointF();
    private final PointF tempPoint = new PointF();
    private final Matrix tempMatrix = new Matrix();

    public HorizontalContinuousLayoutManager(DocumentView dv, int dvWidth, int dvHeight, float initialScale,
            float minScale, float maxScale, int pageSpacing, boolean hasScales, PageIndexConverter pageIndexConverter) {
        super(dv, dvWidth, dvHeight, initialScale, minScale, maxScale, pageSpacing, hasScales, pageIndexConverter);
        // Calculate max page height.
        for (Size pageSize : pageSizes) {
            // The layout is as tall as the tallest page at the initial scale.
            if (pageSize.height * initialScale > layoutHeight) {
                layoutHeight = pageSize.height * initialScale;
            }
        }
        layoutWidth *= initialScale;

        // Center vertically.
        layoutY = (dvHeight - (int) layoutHeight) / 2;

        // Generate pages positions sums.
        int pageCount = document.getPageCount();
        // Needs at least one page. An empty document fails on pagesX[0].
        pagesX = new int[pageCount];
        pagesX[0] = 0;
        for (int i = 1; i < pageCount; i++) {
            // Offsets follow display order, so this uses the width of the page shown at the
            // previous adapter position.
            int sourcePageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(i - 1);
            pagesX[i] = (int) (pagesX[i - 1] + pageSizes.get(sourcePageIndex).width + pageSpacing);
        }
        int lastIndex = pageCount - 1;
        origLayoutHeight = layoutHeight;
        // Only page widths are scaled by the initial scale, spacing stays unscaled.
        origLayoutWidth = layoutWidth = (pagesX[lastIndex] - lastIndex * pageSpacing
                + pageSizes.get(pageIndexConverter.getPageIndexFromAdapterIndex(lastIndex)).width) * initialScale + lastIndex * pageSpacing;

        int offsetLeft = -getPageX(0);
        layoutX = offsetLeft - (getPageWidth(0) - dv.getWidth()) / 2;

        // A zero-length, zero-duration scroll makes the scroller's current and final positions
        // start at layoutX/layoutY.
        layoutScroller.startScroll(layoutX, layoutY, 0, 0, 0);
    }

    @Override
    public int getPageIndex(int x, int y) {
        // Maps the adapter position under the view center to a source page index.
        return pageIndexConverter.getPageIndexFromAdapterIndex(getAdapterIndex(x, y));
    }

    @Override
    public int getAdapterIndex(int x, int y) {
        // getPageX takes page indices, so adapter ends are converted first and converted back
        // inside getPageX.
        int firstPage = pageIndexConverter.getPageIndexFromAdapterIndex(0);
        int lastPage = pageIndexConverter.getPageIndexFromAdapterIndex(pagesX.length - 1);
        if (getPageX(firstPage) >= 0) {
            // Display first page when first page is visible.
            return 0;
        } else if (getPageX(lastPage) + getPageWidth(lastPage) <= screenWidth) {
            // Display last page when last page is visible in view (whole)
            return pagesX.length - 1;
        } else {
            int pivotX = x + screenWidth / 2;
            if (pivotX < getPageX(firstPage)) {
                // Pivot lies left of the first page.
                return 0;
            } else {
                // Check page when pivot point of the view if between left and right border of the page's rect.
                for (int i = 0; i < pagesX.length - 1; i++) {
                    int first = pageIndexConverter.getPageIndexFromAdapterIndex(i);
                    int second = pageIndexConverter.getPageIndexFromAdapterIndex(i + 1);
                    // The spacing after a page counts as part of that page.
                    if (getPageX(first) <= pivotX && pivotX < getPageX(second)) {
                        return i;
                    }
                }
            }
            // Reached when the pivot is at or past the last page's left edge.
            return pagesX.length - 1;
        }
    }

    @Override
    public int getPageX(int pageIndex) {
        int adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex);
        // Only page widths are zoomed and the spacing stays unscaled. Example: pagesX 1440 at
        // index 2, spacing 20, zoom 2 gives (1440 - 40) * 2 + 40 = 2840, plus layoutX.
        return (int) ((pagesX[adapterIndex] - adapterIndex * pageSpacing) * zoomScale + adapterIndex * pageSpacing) + layoutX;
    }

    @Override
    public int getPageY(int pageIndex) {
        float pageHeight = pageSizes.get(pageIndex).height * zoomScale;
        // Centers the page vertically in the layout. It never goes above the layout top when the
        // page is taller.
        return (int) Math.max((layoutHeight - pageHeight) / 2f, 0) + layoutY;
    }

    @Override
    public int getMinScrollX() {
        // When the layout is narrower than the screen, min and max are equal, which pins it
        // centered. Example: screen 1000 and layout 600 give 200 for both.
        if (layoutWidth > screenWidth) {
            return (int) (screenWidth - layoutWidth);
        } else {
            return (int) ((screenWidth - layoutWidth) / 2f);
        }
    }

    @Override
    public int getMaxScrollX() {
        if (layoutWidth > screenWidth) {
            return 0;
        } else {
            return (int) ((screenWidth - layoutWidth) / 2f);
        }
    }

    @Override
    public int getMinScrollY() {
        // If the layout fits, the range is 0 up to the free space. snapToPage recenters it
        // afterwards.
        return Math.min(0, screenHeight - (int) layoutHeight);
    }

    @Override
    public int getMaxScrollY() {
        return Math.max(0, screenHeight - (int) layoutHeight);
    }

    @Override
    public boolean onFling(int velocityX, int velocityY) {
        // wasZooming is set by onScaleBegin. While it is set, flings are dropped so a pinch does
        // not end in a scroll.
        if (wasZooming) {
            return false;
        }

        // Stops any running animation so the fling starts from the current offsets.
        layoutScroller.forceFinished(true);

        // If document fits the screen height and we swipe diagonally, ignore the vertical direction.
        if (screenHeight > layoutHeight && velocityX != 0 && velocityY != 0) {
            velocityY = 0;
        }

        // Velocities are negated, matching the negated distances in onScroll.
        LayoutManager.fling(layoutScroller,
                layoutX, layoutY,
                -velocityX, -velocityY);

        dv.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        layoutScroller.forceFinished(true);

        // If document fits the screen height and we scroll diagonally, ignore the vertical direction.
        if (distanceX != 0 && distanceY != 0 && screenHeight >= layoutHeight) {
            distanceY = 0;
        }

        // Duration 0 applies the move at the next scroller update.
        layoutScroller.startScroll(layoutX, layoutY, -distanceX, -distanceY, 0);

        dv.postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void setPage(int index, boolean smooth) {
        layoutScroller.forceFinished(true);
        // getPageX includes layoutX, so scrolling by its negation brings the page's left edge to x
        // = 0.
        layoutScroller.startScroll(layoutX, layoutY,
                -getPageX(index), 0,
                smooth ? 200 : 0);
        // Without animation, layoutX is set now so position queries see the target before the next
        // frame.
        if (!smooth) {
            layoutX = layoutScroller.getFinalX();
        }
        dv.postInvalidateOnAnimation();
    }

    @Override
    public void setPageForZooming(int index) {
        int scrollToX = getPageX(index);
        // Centers the page in the view. Example: page at 300, width 600, view 1000 gives 100,
        // which leaves the left edge at 200.
        scrollToX += (getPageWidth(index) - dv.getWidth()) / 2;
        layoutScroller.forceFinished(true);
        layoutScroller.startScroll(layoutX, layoutY, -scrollToX, 0, 0);
        layoutX = layoutScroller.getFinalX();
        dv.postInvalidateOnAnimation();
    }

    @Override
    public RectF snapRectToPage(RectF rect) {
        // Works on a copy and leaves the caller's rect unchanged.
        RectF rectCopy = new RectF(rect);

        int page = getCurrentPageIndex();
        float yOffset, xOffset;

        int pageHeight = getPageHeight(page);

        // A rect taller than the page is centered on it. Otherwise it is moved by the overflow
        // past the bottom, but by no more than its top.
        if (pageHeight < rectCopy.height()) {
            int adjustPageHeight = (int) (rectCopy.height() - pageHeight) / 2;
            yOffset = -(rectCopy.top + adjustPageHeight);
        } else {
            float bottomOverMax = Math.max(rectCopy.bottom - pageHeight, 0);
            yOffset = -Math.min(rectCopy.top, bottomOverMax);
        }

        // A rect left of layoutX is moved right until its left edge is at layoutX.
        if (layoutWidth < rectCopy.right) {
            // Rect extends past the right end of the layout, align it with the right edge.
            xOffset = layoutWidth - rectCopy.right;
        } else {
            xOffset = -Math.min(rectCopy.left - layoutX, 0);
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
        // The focus is kept in PDF coordinates of the focused page so each onScale can measure how
        // far it drifted.
        focusedPdfPoint.set(focusX, focusY);
        dv.getPdfToDocumentViewTransformation(focusedPage, tempMatrix);
        TransformationUtils.convertViewPointToPdfPoint(focusedPdfPoint, tempMatrix);

        return true;
    }

    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        isZooming = true;

        float savedScale = zoomScale;
        // realScale is the step actually applied after clamping. Example: zoom 3.8, factor 1.1,
        // max 4 give zoom 4 and realScale of about 1.053.
        zoomScale = MathUtils.clamp(savedScale * scaleFactor, minZoomScale, maxZoomScale);
        float realScale = zoomScale / savedScale;

        // This also covers realScale == 1, so a clamped step changes nothing.
        if (zoomScale == savedScale) {
            // Nothing to do if zooming outside of zoom range.
            return true;
        }

        // Update the document width taking spacing between pages into account (they should not be zoomed).
        layoutWidth = ((layoutWidth - pageSpacing * (dv.getPageCount() - 1)) * realScale) + pageSpacing * (dv.getPageCount() - 1);
        layoutHeight *= realScale;

        // We want the focus on screen to stay on the same place in the zoomed PDF, that's
        // why we scroll the document after zooming.

        // Calculate in which PDF coordinates is now the zoom focus.
        tempPoint.set(focusX, focusY);
        // The matrix reflects the new zoomScale, so the same view point now maps to another PDF
        // point.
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
        // Children are measured and laid out again so page views follow the zoom during the
        // gesture.
        for (int i = 0; i < count; i++) {
            PageLayout child = dv.getChildAt(i);
            measureChild(child,
                    View.MeasureSpec.EXACTLY,
                    View.MeasureSpec.EXACTLY);
            layoutChild(child);
            child.postInvalidateOnAnimation();
        }

        return true;
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        if (super.onDoubleTap(x, y)) {
            return true;
        }

        // Compares the layout's extent divided by zoomScale, centered on screen, with its current
        // extent.
        if (zoomScale != defaultZoomScale) {
            // Zoom out with pivot on border of PDF, if cursor is close to that border.
            int pivotY = Zoomer.calculateZoomOutPivot(
                    (screenHeight - (int) (layoutHeight / zoomScale)) / 2,
                    (screenHeight - (int) (layoutHeight / zoomScale)) / 2 + (int) (layoutHeight / zoomScale),
                    layoutY, layoutY + (int) layoutHeight);

            zoomer.performZoom(x, pivotY, zoomScale, defaultZoomScale, 200L);
        } else {
            // We zoom in with pivot on the border of PDF, if cursor is close to that border.
            int pivotBoundPosition = (int) (layoutY * (zoomScale * 2.5f / (zoomScale * 2.5f - 1)));
            int maxPivotBoundDistance = screenHeight - pivotBoundPosition;
            // If the bounds cross, the view center is used as the pivot.
            int pivotY = (pivotBoundPosition >= maxPivotBoundDistance) ? screenHeight / 2 :
                    MathUtils.clamp(y, pivotBoundPosition, maxPivotBoundDistance);

            zoomer.performZoom(x, pivotY, zoomScale, zoomScale * 2.5f, 200L);
        }

        return true;
    }

    @Override
    public void snapToPage(boolean smooth) {
        // Check if vertical padding was added to the document.
        if (layoutHeight <= screenHeight) {
            // Center the document vertically.
            int targetScrollY = (screenHeight - (int) layoutHeight) / 2;
            // Skips restarting the scroller when already centered.
            if (targetScrollY != layoutY) {
                // Need to animate the position of content.
                layoutScroller.forceFinished(true);
                layoutScroller.startScroll(layoutX, layoutY, 0, targetScrollY - layoutY,
                        smooth ? 200 : 0);
                dv.postInvalidateOnAnimation();
            }
        }
    }

}

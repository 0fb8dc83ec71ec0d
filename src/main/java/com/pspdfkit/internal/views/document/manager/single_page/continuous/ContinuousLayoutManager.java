package com.pspdfkit.internal.views.document.manager.single_page.continuous;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.Scroller;

import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.document.manager.single_page.SinglePageLayoutManager;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

/**
 * Base continuous LayoutManager implementation.
 * <p>
 * This class handles layout of views in "continuous" mode, where the user is
 * presented with a continuous sequence of pages that can be continuously
 * scrolled through.
 */
public abstract class ContinuousLayoutManager extends SinglePageLayoutManager {

    /** The Scroller that the LayoutManager is using to animate the layout. */
    protected Scroller layoutScroller;
    /**
     * The zoom scale of the layout. This scale is applied to all page sizes
     * given when attempting to measure and position the children.
     */
    protected float zoomScale;
    /** The (x,y) location of the layout and the current page. */
    protected int layoutX, layoutY, currentPage;
    /** The last focused page. */
    protected int focusedPage;
    /** Focus position that is zoomed to after a scale gesture ends below the default zoom. */
    protected float startFocusX, startFocusY;
    /** If the layout has been manipulated via multi-touch zoom. */
    protected boolean isZooming;
    /** true if was zooming at all, this value isn't reset when touches are no longer active. */
    protected boolean wasZooming;
    protected Zoomer zoomer;
    /**
     * Stores the original layout width, height and scale if they were modified and should be restored, not used by all ContinuousLayoutManagers.
     */
    protected float layoutWidth, layoutHeight;
    protected float origLayoutWidth, origLayoutHeight;

    public ContinuousLayoutManager(DocumentView dv, int screenWidth, int screenHeight, float defaultZoomScale, float minZoomScale,
                                   float maxZoomScale, int pagePadding, boolean restrictLayoutToDocumentBounds, PageIndexConverter pageIndexConverter) {
        super(dv, screenWidth, screenHeight, defaultZoomScale, minZoomScale, maxZoomScale, pagePadding, restrictLayoutToDocumentBounds, pageIndexConverter);

        /** Setup instances. */
        this.zoomer = new Zoomer(dv, this);
        this.zoomScale = 1.0f;
        this.currentPage = 0;
        this.focusedPage = 0;
        this.layoutScroller = new Scroller(dv.getContext());
        this.isZooming = false;

        /** Initialize instances. */
        this.zoomScale = defaultZoomScale;
        if (currentPage == -1) {
            currentPage = 0;
        }
    }

    //
    // Subclass hooks. These need to give information pertaining to the smallest
    // and largest scroll positions that can be obtained by the layout.
    //
    public abstract int getMinScrollX();

    public abstract int getMinScrollY();

    /**
     * Animates zooming to a PDF rect relative to the PDF coordinate space.
     *
     * @param zoomTo  The destination rect to which the zoom is moving.
     * @param pageRef The page on which to zoom.
     * @param animTime The duration of the zoom animation.
     */
    private void zoomToPdfRect(RectF zoomTo, int pageRef, long animTime) {
        // Convert the PDF rect over to a view rect and perform the zoom.
        RectF viewRect = new RectF();
        TransformationUtils.convertPdfRectToViewRect(zoomTo, viewRect, getPdfToPageLayoutTransformation(pageRef, null));
        zoomToPageRect(viewRect, pageRef, animTime);
    }

    /**
     * Zooms to the the provided point in pdf coordinates.
     *
     * @param pdfX            The x coordinate in pdf coordinates.
     * @param pdfY            The y coordinate in pdf coordinates.
     * @param pageRef         The page on which to zoom.
     * @param resultZoomLevel The amount of zoom to apply to the pdf context.
     * @param animTime        The time the animation to the selected point
     */
    private void zoomToPdfPoint(int pdfX, int pdfY, int pageRef, float resultZoomLevel, long animTime) {
        // Transform this point to screen coordinates
        PointF viewPoint = new PointF(pdfX, pdfY);
        TransformationUtils.convertPdfPointToViewPoint(viewPoint, getPdfToPageLayoutTransformation(pageRef, null));

        // Compute new zoom scale
        float newZoomScale = resultZoomLevel / zoomScale;

        // Calculate rectangle for zooming with updated scale
        int rectWidth = (int) (screenWidth / newZoomScale);
        int rectHeight = (int) (screenHeight / newZoomScale);

        RectF finalRectRelativeToPage = new RectF(viewPoint.x - rectWidth / 2.0f, viewPoint.y - rectHeight / 2.0f,
                                                  viewPoint.x + rectWidth / 2.0f, viewPoint.y + rectHeight / 2.0f);
        zoomToPageRect(finalRectRelativeToPage, pageRef, animTime);
    }

    /**
     * Remeasures the child with exact specs if it has requested a layout.
     */
    private void remeasureIfNeeded(PageLayout child) {
        if (child.isLayoutRequested()) {
            measureChild(child, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        }
    }

    @Override
    public int getPageHeight(int pageIndex) {
        // The scaled size is truncated to whole pixels. layoutChild and measureChild both use it.
        return (int) (pageSizes.get(pageIndex).height * zoomScale);
    }

    @Override
    public int getPageWidth(int pageIndex) {
        return (int) (pageSizes.get(pageIndex).width * zoomScale);
    }

    @Override
    public Size getUnscaledPageSize(int pageIndex) {
        return pageSizes.get(pageIndex);
    }

    @Override
    public int getViewportX(int pageIndex) {
        return 0;
    }

    @Override
    public int getViewportY(int pageIndex) {
        return 0;
    }

    @Override
    public float getZoomScale(int pageIndex) {
        return zoomScale;
    }

    @Override
    public RectF getVisibleScreenRect() {
        RectF visibleRect = new RectF();
        // The layout offset is subtracted so the rect is in layout coordinates rather than view
        // scroll coordinates.
        visibleRect.left = dv.getScrollX() - layoutX;
        visibleRect.top = dv.getScrollY() - layoutY;
        visibleRect.right = visibleRect.left + screenWidth;
        visibleRect.bottom = visibleRect.top + screenHeight;

        return visibleRect;
    }

    @Override
    public void zoomTo(final RectF ZoomTo, final int pageRef, final long animTime) {
        long delay = 0;
        // Switch to the target page first and give it time to be displayed.
        if (currentPage != pageRef) {
            setPageForZooming(pageRef);
            // Switching pages first leaves 500 ms for the target page to be displayed before the
            // zoom starts.
            delay = 500L;
        }

        // Run the zoom after the delay.
        dv.postDelayed(new Runnable() {
            public void run() {
                ContinuousLayoutManager.this.zoomToPdfRect(ZoomTo, pageRef, animTime);
            }
        }, delay);
    }

    @Override
    public void zoomToPageRect(RectF pageRect, int pageRef, long animTime) {
        // A zero-width rect is ignored and nothing zooms.
        if (pageRect.width() == 0.0f) {
            return;
        }

        // Calculate the location of the pageRef.
        int pageX = getPageX(pageRef);
        int pageY = getPageY(pageRef);

        // Perform the zoom operation.
        RectF screenRect = new RectF(0, 0, screenWidth, screenHeight);
        // The caller's rect is moved into layout coordinates in place, so callers see it modified.
        pageRect.left += pageX;
        pageRect.right += pageX;
        pageRect.top += pageY;
        pageRect.bottom += pageY;
        zoomer.performZoom(screenRect, pageRect, zoomScale, animTime);
    }

    @Override
    public void zoomToScreenRect(RectF screenRect, long animTime) {
        if (screenRect.width() == 0.0f) {
            return;
        }

        // Current position of the layout.
        int pageX = this.layoutX;
        int pageY = this.layoutY;

        // Perform the zoom operation.
        RectF pdfRect = new RectF(0,0, screenWidth, screenHeight);
        // The caller's rect is offset in place by the current layout position.
        screenRect.left   += pageX;
        screenRect.right  += pageX;
        screenRect.top    += pageY;
        screenRect.bottom += pageY;
        zoomer.performZoom(pdfRect, screenRect, zoomScale, animTime);
    }

    @Override
    public void zoomTo(final int tapX, final int tapY, final int pageRef, final float finalZoom, final long animTime, long delay) {
        // Track the current page. This needs to happen immediately
        // so that other post-zoom calculations can use the correct value.
        if (currentPage != pageRef) {
            setPageForZooming(pageRef);
        } else {
            // On the current page the zoom runs with no delay, whatever delay the caller passed.
            delay = 0;
        }

        // Run the zoom after the delay.
        dv.postDelayed(() -> zoomToPdfPoint(tapX, tapY, pageRef, finalZoom, animTime), delay);
    }

    @Override
    public void zoomTo(final int tapX, final int tapY, final int pageRef, final float finalZoom, final long animTime) {
        zoomTo(tapX, tapY, pageRef, finalZoom, animTime, 0);
    }

    @Override
    public void zoomBy(final int tapX, final int tapY, final int pageRef, final float zoomByAmount, final long animTime) {
        zoomTo(tapX, tapY, pageRef, zoomScale * zoomByAmount, animTime);
    }

    @Override
    public int getCurrentPageIndex() {
        return currentPage;
    }

    @Override
    public boolean isZooming() {
        return isZooming;
    }

    @Override
    public void layoutChild(PageLayout view) {
        int pageRef = view.getState().getPageIndex();

        int left = getPageX(pageRef);
        int top = getPageY(pageRef);
        view.layout(left, top, left + getPageWidth(pageRef), top + getPageHeight(pageRef));
    }

    @Override
    public void measureChild(PageLayout view, int widthMeasureSpec, int heightMeasureSpec) {
        int pageRef = view.getState().getPageIndex();

        int childWidth = getPageWidth(pageRef);
        int childHeight = getPageHeight(pageRef);
        // Both spec arguments are used as MeasureSpec modes, combined with the scaled page size.
        int childWidthMeasureSpec = View.MeasureSpec.makeMeasureSpec(childWidth, widthMeasureSpec);
        int childHeightMeasureSpec = View.MeasureSpec.makeMeasureSpec(childHeight, heightMeasureSpec);
        view.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public int getCurrentY() {
        return layoutY;
    }

    @Override
    public int getVerticalScrollbarRange() {
        // getMinScrollY is the lowest reachable layoutY, so its negation plus one screen gives the
        // full scroll range. The offset below is -layoutY in the same units.
        return -getMinScrollY() + screenHeight;
    }

    @Override
    public int getVerticalScrollbarOffset() {
        return -layoutY;
    }

    @Override
    public int getHorizontalScrollbarRange() {
        return -getMinScrollX() + screenWidth;
    }

    @Override
    public int getHorizontalScrollbarOffset() {
        return -layoutX;
    }

    @Override
    public boolean onDown() {
        wasZooming = false;
        isTouching = true;
        // A new touch stops any running scroller animation, so computeScroll stops moving the
        // layout under the finger.
        layoutScroller.forceFinished(true);
        return true;
    }

    /**
     * Called when the user stops using the manager actively.
     */
    @Override
    public void onUp(boolean setPage) {

        // The zoom and touch state is reset, and the snap to a page is posted, only when setPage
        // is requested.
        if (setPage) {
            isZooming = false;
            isTouching = false;
            postSnapToPage();
        }
    }

    @Override
    public boolean onDoubleTap(int x, int y) {
        int dblTabX = x - screenWidth / 2;
        int dblTabY = y - screenHeight / 2;
        int page = getPageIndex(dblTabX, dblTabY);

        PageLayout pv = dv.getChildWithPageIndex(page);


        if (pv != null) {
            page = pv.getState().getPageIndex();

            // Smart zoom on a text block only happens at exactly the default zoom. Otherwise false
            // is returned and the tap is not consumed.
            if (zoomScale == defaultZoomScale) {
                // These are tap coordinates relative to the page's top-left in layout space.
                int localX = x + dv.getScrollX() - getPageX(page);
                int localY = y + dv.getScrollY() - getPageY(page);

                RectF textBlock = pv.getPageTextBlock(localX, localY);
                if (textBlock != null) {
                    smartZoom(textBlock, page, 200);
                    return true;
                }
            }
        }

        return false;
    }


    @Override
    public void smartZoom(RectF textBlock, int pageRef, long animTime) {
        // This factor makes the text block span the screen width. Example: scale 1, width 1080 and
        // a 540-wide block give 2.
        float zoomFactor = zoomScale * screenWidth / textBlock.width();
        // This is the page origin in screen coordinates, so the block edges below become screen
        // positions for the pivot calculation.
        int xZoomPage = getPageX(pageRef) - dv.getScrollX();
        int yZoomPage = getPageY(pageRef) - dv.getScrollY();

        int pageBlockLeft = (int) textBlock.left + xZoomPage,
                pageBlockRight = (int) textBlock.right + xZoomPage,
                pageBlockTop = (int) textBlock.top + yZoomPage,
                pageBlockBottom = (int) textBlock.bottom + yZoomPage;

        int horizontalPivot = Zoomer.calculateZoomOutPivot(pageBlockLeft, pageBlockRight, 0, screenWidth),
                verticalPivot = Zoomer.calculateZoomOutPivot(pageBlockTop, pageBlockBottom, 0, screenHeight);

        zoomer.performZoom(horizontalPivot, verticalPivot, zoomScale, zoomFactor, animTime);
    }

    @Override
    public void snapToPage() {
        snapToPage(true);
    }

    @Override
    public void scrollTo(RectF position, int pageIndex, long millisecondsDuration, boolean force) {

        // Convert the rect to be relative to the view, and zoom to it.
        RectF rect = new RectF(position);
        TransformationUtils.convertPdfRectToViewRect(rect, getPdfToPageLayoutTransformation(pageIndex, null));

        // Scroll to the rect if needed.
        RectF curVis = getVisiblePageRect();
        // The target rect is shifted by the offset between the target page and the current page
        // before it is compared with the visible page rect.
        int anchorX = getPageX(pageIndex) - getPageX(currentPage);
        int anchorY = getPageY(pageIndex) - getPageY(currentPage);
        rect.left += anchorX;
        rect.right += anchorX;
        rect.top += anchorY;
        rect.bottom += anchorY;
        if (force || !curVis.contains(rect)) {
            // Zoom so that the area fits as much as possible to the screen,
            // without growing bigger than currentZoomScale.
            float scaleFactorHorizontal = curVis.width() / rect.width();
            float scaleFactorVertical = curVis.height() / rect.height();
            float currentZoomScale = getZoomScale(pageIndex);
            // The new scale never exceeds the current one. Example: at scale 2, visible 1000x2000
            // and target 500x500 give factors 2 and 4, so min(2, 4, 8) keeps 2. A 2000x1000 target
            // gives min(2, 1, 4) = 1, which the clamp then raises to the default zoom at least.
            float newScale = Math.min(currentZoomScale, Math.min(scaleFactorHorizontal * currentZoomScale, scaleFactorVertical * currentZoomScale));
            newScale = MathUtils.clamp(newScale, Math.max(this.getMinZoomScale(), this.getDefaultZoomScale()), getMaxZoomScale());
            // The zoom centres on the PDF-space centre of the requested rect. The 100 ms delay
            // applies only when the target page is not current, because zoomTo drops the delay
            // otherwise.
            zoomTo((int) position.centerX(), (int) position.centerY(), pageIndex, newScale, millisecondsDuration, 100L);
        }
    }

    /**
     * Sets a particular page as current, and triggers the appropriate events.
     */
    @Override
    public void setPage(final int page) {

        // The second argument is true only when the target is at most two pages from the current
        // one.
        setPage(page, Math.abs(page - currentPage) <= 2);
    }

    @Override
    public void onScaleEnd(float scaleFactor) {

        // Snap to the default zoom scale when close to it.
        if (Math.abs(zoomScale - defaultZoomScale) < 0.1) {
            zoomScale = defaultZoomScale;
            layoutWidth = origLayoutWidth;
            layoutHeight = origLayoutHeight;
        }

        // Update children
        int childCount = dv.getChildCount();
        for (int i = 0; i < childCount; i++) {
            PageLayout child = dv.getChildAt(i);
            measureChild(child, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(child);
            child.postInvalidateOnAnimation();
        }

        // When the gesture ends below the default zoom, double-tap handling runs at the gesture's
        // start focus after 50 ms. isZooming stays true so computeScroll keeps using unclamped
        // positions until then.
        if (zoomScale < defaultZoomScale) {
            // Zoomed out below the default: run the double tap handling at the gesture focus.
            dv.postDelayed(() -> onDoubleTap((int) startFocusX, (int) startFocusY), 50L);
            isZooming = true;
        } else {
            // isZooming is cleared only after the fingers are up. onUp clears it too.
            if (!isTouching) {
                isZooming = false;
            }
        }
    }

    @Override
    public boolean computeScroll() {

        dv.notifyIfZoomed();

        if (layoutScroller.computeScrollOffset()) {
            // Clamp layout to screen.
            // Use unclamped scroll position while doing initial pinch-to-zoom fit.
            if (isZooming && (zoomScale < defaultZoomScale || !isTouching)) {
                layoutX = layoutScroller.getCurrX();
                layoutY = layoutScroller.getCurrY();
            } else {
                layoutX = MathUtils.clamp(layoutScroller.getCurrX(), getMinScrollX(), getMaxScrollX());
                layoutY = MathUtils.clamp(layoutScroller.getCurrY(), getMinScrollY(), getMaxScrollY());
            }

            // See if the page has changed.
            int pageRef = getPageIndex(0, 0);
            if (pageRef != this.currentPage && (zoomScale >= defaultZoomScale)) {
                dv.notifyIfPageChanged(pageRef);
                this.currentPage = pageRef;
            }

            // keep forcing a relayout so we keep receiving scroller updates
            int childCount = dv.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                PageLayout child = dv.getChildAt(i);
                remeasureIfNeeded(child);
                layoutChild(child);
            }
            // This returns true while the scroller still animates, so the caller keeps requesting
            // frames.
            return true;
        }
        return false;
    }

    /**
     * Starts an animated scroll of the layout (no momentum scrolling).
     *
     * @param dx       The x value the scroll distance is derived from.
     * @param dy       The y value the scroll distance is derived from.
     * @param animTime The duration of the scroll.
     */
    @Override
    public void scrollBy(int dx, int dy, int animTime) {
        // The scroll distance is offset by half the screen. Example: dx 100 on a 1080-wide screen
        // gives distX 440.
        int distX = -dx + (screenWidth / 2);
        int distY = -dy + (screenHeight / 2);
        layoutScroller.startScroll(layoutX, layoutY, distX, distY, animTime);
        dv.postInvalidateOnAnimation();
    }
}

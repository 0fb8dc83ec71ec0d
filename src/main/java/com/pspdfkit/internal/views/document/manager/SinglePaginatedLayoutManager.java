/*
 * Lays out a document one page per screen-sized slot (a viewport) along the scroll direction. Only
 * the current page can be zoomed and panned; every other page is sized and placed at the default
 * zoom scale. Two scrollers share the motion: documentScroller moves the DocumentView's own scroll
 * between slots, and pageScroller moves the current page inside its slot through
 * currPageX/currPageY, with currPageScale as its zoom. Touch callbacks pick which scroller a
 * gesture drives, and computeScroll advances both each frame and commits a new current page once
 * the document rests on another slot. snapToPage and settlePage pull both back to rest, and
 * updateViewportPositions rebuilds the slot array from the constructor and from updatePageSizes.
 */
package com.pspdfkit.internal.views.document.manager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.OverScroller;
import android.widget.Scroller;

import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.internal.views.page.pageview.data.PageTextBlockLookupRequest;
import com.pspdfkit.internal.views.page.pageview.data.UtilityKt;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.math.MathKt;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class SinglePaginatedLayoutManager extends LayoutManager {

    public static final int $stable = 8;
    /**
     * Drives the DocumentView scroll offset between slots; computeScroll clamps its position to
     * 0..getMaxScrollX/Y before applying it.
     */
    private final OverScroller documentScroller;
    /**
     * Drives the current page's offset inside its slot; scrolls here start from
     * currPageX/currPageY, and computeScroll copies the position back through
     * readCurrPageXYFromScroller.
     */
    private final Scroller pageScroller;
    /**
     * One halver per axis, fed the new width and height in adjustPageScrollPositionForResize.
     */
    private final LayoutManager.ResizeHalver resizeHalverX = new LayoutManager.ResizeHalver();
    private final LayoutManager.ResizeHalver resizeHalverY = new LayoutManager.ResizeHalver();

    /**
     * Stays empty until updateViewportPositions fills it from the constructor.
     */
    private int[] viewports = new int[0]; // Left pos when axis is Horizontal else Top pos
    /**
     * Document scroll position captured in onDown; onFling uses it to find the slot the gesture
     * started in, not the slot under the dragged position.
     */
    private int flingStartX;
    private int flingStartY;

    // Current page position in the current viewport.
    private int currPageX;
    private int currPageY;
    /**
     * Zoom of the current page only. It starts at 0.0f, and setNewCurrentPage resets it to the
     * default scale while it is 0.0f or when the current page changes.
     */
    private float currPageScale;
    /**
     * Set in onDown: true when the page's leading edge is at or inside the screen's leading edge,
     * so a drag toward the previous page may move the document instead of panning the page.
     */
    private boolean canScrollDocumentPrev;
    /**
     * Set in onDown: true when scaled size plus offset fits the screen on the scroll axis; e.g.
     * width 800 at scale 1.5 is 1200, plus currPageX -120 gives 1080, which fits a 1080 screen.
     */
    private boolean canScrollDocumentNext;
    /**
     * Page that setNewCurrentPage last committed; after a switch its view is remeasured and
     * relaid, now as a non-current page at default scale. It starts at 0.
     */
    private int previousCurrPageIndex;

    public SinglePaginatedLayoutManager(DocumentView documentView, int screenWidth, int screenHeight, float minScale, float maxScale, float defaultScale, int pageSpacing, boolean scaleToFit, PageIndexConverter pageIndexConverter, PageScrollDirection pageScrollDirection) {
        super(documentView, screenWidth, screenHeight, minScale, maxScale, defaultScale, pageSpacing, scaleToFit, pageIndexConverter, PageScrollMode.PER_PAGE, pageScrollDirection);
        // Page sizes must exist before getDefaultPageX/Y and updateViewportPositions index into
        // them below.
        initPageSizes();

        Context context = documentView.getContext();
        this.documentScroller = new OverScroller(context);
        this.pageScroller = new Scroller(context);
        setZoomer(new Zoomer(documentView, this));

        // Starting offsets centre the current page at the default scale; currPageScale is still
        // 0.0f at this point.
        currPageX = getDefaultPageX(getCurrentPageIndex());
        currPageY = getDefaultPageY(getCurrentPageIndex());

        // Builds the slots and commits the current page, which also lifts currPageScale from 0.0f
        // to the default scale.
        updateViewportPositions();
    }

    /**
     * Replaces the viewports field with a new zeroed array of pageCount entries and returns it for
     * the caller to fill.
     */
    private final int[] allocateViewportPositions(int pageCount) {
        int[] positions = new int[pageCount];
        viewports = positions;
        return positions;
    }

    /**
     * Bounds run from min(currPageX, 0) to the larger of page and screen size per axis; e.g.
     * currPageX -200, scaled page width 1500 and screen 1080 give an x range of -200..1500, which
     * goes to DrawingUtils.clampScreenRectToRect.
     */
    private final void clampScreenRectToPage(RectF screenRect, int pageIndex) {
        RectF bounds = new RectF(Math.min(currPageX, 0), Math.min(currPageY, 0), Math.max(getPageWidth(pageIndex), getScreenWidth()), Math.max(getPageHeight(pageIndex), getScreenHeight()));
        DrawingUtils.clampScreenRectToRect(screenRect, bounds);
    }

    /**
     * forceFinished leaves the scroller where it stands, so currPageX/Y keep the value the last
     * computeScroll read.
     */
    private final void finishPageScrolling() {
        pageScroller.forceFinished(true);
    }

    /**
     * Flings from the current page offset; onFling passes the gesture velocity negated.
     */
    private final void fling(int velocityX, int velocityY) {
        LayoutManager.fling(pageScroller, currPageX, currPageY, velocityX, velocityY);
    }

    /**
     * Screen extent along the scroll axis, which is the size of one slot.
     */
    private final int getAvailableSpaceForViewport() {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return getScreenWidth();
            case VERTICAL:
                return getScreenHeight();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Centres the page at default zoom in the screen width, floored at 0 so a wider page starts at
     * its left edge; e.g. screen 1080 and page 600 at scale 1.5 (900) give 90.
     */
    private final int getDefaultPageX(int pageIndex) {
        return Math.max((int) ((getScreenWidth() - (getPageSizes().get(pageIndex).width * getDefaultZoomScale())) / 2.0f), 0);
    }

    /**
     * Same on y; e.g. screen 1920 and page 800 at scale 2.0 (1600) give 160, while a 2000-high
     * scaled page gives 0.
     */
    private final int getDefaultPageY(int pageIndex) {
        return Math.max((int) ((getScreenHeight() - (getPageSizes().get(pageIndex).height * getDefaultZoomScale())) / 2.0f), 0);
    }

    /**
     * Resting offset at currPageScale. On an axis where the scaled page fits the screen it is
     * centred; otherwise currPageX/Y is clamped between the min and max page offsets so no gap
     * shows. E.g. screen 1080, scaled width 1500 and currPageX -500 clamp to -420.
     */
    private final Point getSettlePageDest() {
        int width = (int) (getPageSizes().get(getCurrentPageIndex()).width * currPageScale);
        int height = (int) (getPageSizes().get(getCurrentPageIndex()).height * currPageScale);
        int x = width <= getScreenWidth() ? (getScreenWidth() - width) / 2 : MathUtils.clamp(currPageX, getMinPageOffsetX(), getMaxPageOffsetX());
        int y = height <= getScreenHeight() ? (getScreenHeight() - height) / 2 : MathUtils.clamp(currPageY, getMinPageOffsetY(), getMaxPageOffsetY());
        return new Point(x, y);
    }

    /**
     * Checks the slot of the page found under the current document scroll.
     */
    private final boolean isViewportSettled() {
        return isViewportSettled(getPageIndex(getDocumentView().getScrollX(), getDocumentView().getScrollY()));
    }

    /**
     * True only when the document scroll equals the slot origin exactly; a scroll even one pixel
     * off counts as unsettled.
     */
    private final boolean isViewportSettled(int pageIndex) {
        int adapterIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
        int viewportX = getViewportX(adapterIndex) - getDocumentView().getScrollX();
        int viewportY = getViewportY(adapterIndex) - getDocumentView().getScrollY();
        return viewportX == 0 && viewportY == 0;
    }

    /**
     * The 0.01 margin keeps rounding near the default from counting as zoomed out; with default
     * 1.0, scale 0.995 is not zoomed out and 0.98 is.
     */
    private final boolean isZoomedOut() {
        return currPageScale + 0.01f < getDefaultZoomScale();
    }

    /**
     * Zooms by DOUBLE_TAP_ZOOM_FACTOR around the tap. On each axis the pivot is clamped to
     * min..screen-min, where min = target/(target-1) * offset; e.g. target 2 and currPageX 100
     * give min 200, so on a 1080 screen the pivot x stays in 200..880. When that range is empty,
     * the screen centre is used.
     */
    private final void performDefaultDoubleTapZoom(int x, int y) {
        float targetScaleX = DOUBLE_TAP_ZOOM_FACTOR * currPageScale;
        float minX = (targetScaleX / (targetScaleX - 1.0f)) * currPageX;
        int maxX = getScreenWidth() - ((int) minX);
        if (((int) minX) >= maxX) {
            x = getScreenWidth() / 2;
        } else {
            x = MathUtils.clamp(x, (int) minX, maxX);
        }
        float scale = currPageScale;
        float targetScaleY = DOUBLE_TAP_ZOOM_FACTOR * scale;
        float minY = (targetScaleY / (targetScaleY - 1.0f)) * currPageY;
        int maxY = getScreenHeight() - ((int) minY);
        if (((int) minY) >= maxY) {
            y = getScreenHeight() / 2;
        } else {
            y = MathUtils.clamp(y, (int) minY, maxY);
        }
        getZoomer().performZoom(x, y, currPageScale, DOUBLE_TAP_ZOOM_FACTOR * scale, ZOOM_ANIMATION_MS);
    }

    /**
     * While zooming the scroller position is copied unclamped so the gesture can move the page
     * freely; otherwise it is clamped to the min/max page offsets for currPageScale.
     */
    private final void readCurrPageXYFromScroller() {
        if (isZooming()) {
            currPageX = pageScroller.getCurrX();
            currPageY = pageScroller.getCurrY();
            return;
        }
        currPageX = MathUtils.clamp(pageScroller.getCurrX(), getMinPageOffsetX(), getMaxPageOffsetX());
        currPageY = MathUtils.clamp(pageScroller.getCurrY(), getMinPageOffsetY(), getMaxPageOffsetY());
    }

    /**
     * Brings the current page to rest: a zoomed-out page is zoomed back up, any other page is
     * moved to getSettlePageDest. It does nothing once isPageSettled holds.
     */
    private final void settlePage() {
        if (isPageSettled()) {
            return;
        }
        if (isZoomedOut()) {
            // The zoom target is the page's PDF rect; without fit-to-screen it becomes a rect that
            // keeps the page's left and right and sits at the vertical middle of the visible PDF
            // rect.
            RectF rect = getDocument().getPageSize(getCurrentPageIndex()).toRect();
            if (!getFitToScreen()) {
                RectF visiblePdfRect = getVisiblePdfRect();
                float bottom = visiblePdfRect.bottom;
                float top = visiblePdfRect.top;
                rect = new RectF(rect.left, (bottom + top) / 2.0f + 1.0f, rect.right, ((bottom + top) / 2.0f) - 1.0f);
            }
            zoomTo(rect, getCurrentPageIndex(), ANIM_SNAP_MS);
            return;
        }

        // Just do a normal scroll to finish any drag in progress/animation.
        Point settlePageDest = getSettlePageDest();
        // A zero duration makes the next pageScroller step land on the destination at once, which
        // computeScroll then reads and lays out.
        pageScroller.startScroll(currPageX, currPageY, settlePageDest.x - currPageX, settlePageDest.y - currPageY, 0);
        getDocumentView().postInvalidateOnAnimation();
    }

    /**
     * Scrolls the document from its current scroll by the distance to the slot origin of
     * pageIndex, either over ANIM_SNAP_MS or in one step.
     */
    private final void settleViewport(int pageIndex, boolean animate) {
        if (isViewportSettled(pageIndex)) {
            return;
        }
        int adapterIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
        int viewportX = getViewportX(adapterIndex) - getDocumentView().getScrollX();
        int viewportY = getViewportY(adapterIndex) - getDocumentView().getScrollY();
        int scrollX = getDocumentView().getScrollX();
        int scrollY = getDocumentView().getScrollY();
        documentScroller.startScroll(scrollX, scrollY, viewportX, viewportY, animate ? ANIM_SNAP_MS : 0);
        getDocumentView().postInvalidateOnAnimation();
    }

    /**
     * Only the distance on the scroll axis counts: negative heads for the previous page and
     * positive for the next. Each direction is allowed only if onDown found the page edge on that
     * side already on screen.
     */
    private final boolean shouldScrollDocument(int distanceX, int distanceY) {
        int distance;
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            distance = distanceX;
        } else {
            distance = distanceY;
        }
        return (canScrollDocumentPrev && distance < 0) || (canScrollDocumentNext && distance > 0);
    }

    /**
     * Each slot starts one screen extent plus page spacing after the previous, so slot i is at i
     * times that step; e.g. width 1080 and spacing 16 give 0, 1096, 2192. The current page is then
     * committed again through setNewCurrentPage.
     */
    private final void updateViewportPositions() {
        int pageCount = getDocument().getPageCount();
        int[] positions = allocateViewportPositions(pageCount);
        int availableSpaceForViewport = getAvailableSpaceForViewport();
        // An empty document leaves the array empty.
        if (pageCount > 0) {
            positions[0] = 0;
            for (int i = 1; i < pageCount; i++) {
                positions[i] = positions[i - 1] + availableSpaceForViewport + getPageSpacing();
            }
        }
        setNewCurrentPage(getCurrentPageIndex());
    }

    /**
     * Maps the PDF point into page-layout coordinates and builds a rect centred on it whose size
     * is the screen divided by zoomScale / currPageScale; e.g. scale 1 to 2 on a 1080x1920 screen
     * gives a 540x960 rect.
     */
    private static final void zoomToPdfPoint(int x, int y, SinglePaginatedLayoutManager manager, int pageIndex, float zoomScale, long duration) {
        PointF pointF = new PointF(x, y);
        TransformationUtils.convertPdfPointToViewPoint(pointF, manager.getPdfToPageLayoutTransformation(pageIndex, null));
        float scaleFactor = zoomScale / manager.currPageScale;
        float width = manager.getScreenWidth() / scaleFactor;
        float height = manager.getScreenHeight() / scaleFactor;
        float centerX = pointF.x;
        float halfWidth = width / 2.0f;
        float centerY = pointF.y;
        float halfHeight = height / 2.0f;
        manager.zoomToPageRect(new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), pageIndex, duration);
    }

    /**
     * Maps the PDF rect into the page-layout coordinates of pageIndex and hands it to
     * zoomToPageRect.
     */
    private static final void zoomToPdfRect(RectF rect, SinglePaginatedLayoutManager manager, int pageIndex, long duration) {
        RectF viewRect = new RectF();
        TransformationUtils.convertPdfRectToViewRect(rect, viewRect, manager.getPdfToPageLayoutTransformation(pageIndex, null));
        manager.zoomToPageRect(viewRect, pageIndex, duration);
    }

    /**
     * Shifts the page-relative rect by currPageX/Y into screen coordinates, changing the caller's
     * rect object. It optionally clamps the result and asks the Zoomer to go from the full screen
     * rect to it. pageIndex is used only for the clamp.
     */
    private final void zoomToPageRectImpl(RectF rect, int pageIndex, long duration, boolean clampToPage) {
        RectF screenRect = new RectF(0.0f, 0.0f, getScreenWidth(), getScreenHeight());
        rect.left += currPageX;
        rect.right += currPageX;
        rect.top += currPageY;
        rect.bottom += currPageY;
        if (clampToPage) {
            clampScreenRectToPage(rect, pageIndex);
        }
        getZoomer().performZoom(screenRect, rect, currPageScale, duration);
    }

    /**
     * Page scrolling stops first, so a still running pageScroller cannot overwrite the adjusted
     * offset on the next computeScroll.
     */
    @Override
    public void adjustPageScrollPositionForResize(int width, int height) {
        finishPageScrolling();
        this.currPageX += this.resizeHalverX.half(width);
        this.currPageY += this.resizeHalverY.half(height);
    }

    /**
     * Runs per animation frame; true means something moved. Document scrolling wins: while it
     * runs, the view is scrolled to the clamped position and notifyIfPageChanged gets the page
     * under it. After that, a settled slot of another page makes that page current. Only then is
     * the page scroller advanced.
     */
    @Override
    public boolean computeScroll() {
        if (documentScroller.computeScrollOffset()) {
            int scrollX = MathUtils.clamp(documentScroller.getCurrX(), 0, getMaxScrollX());
            int scrollY = MathUtils.clamp(documentScroller.getCurrY(), 0, getMaxScrollY());
            getDocumentView().scrollTo(scrollX, scrollY);
            getDocumentView().notifyIfPageChanged(getPageIndex(scrollX, scrollY));
            return true;
        }

        int currPageIdx = getPageIndex(getDocumentView().getScrollX(), getDocumentView().getScrollY());
        boolean isViewportSettled = isViewportSettled(currPageIdx);

        // The switch waits for an exactly settled slot, so pages passed during a document scroll
        // never become current.
        if (isViewportSettled && getCurrentPageIndex() != currPageIdx) {
            setNewCurrentPage(currPageIdx);
            getDocumentView().notifyIfZoomed();
            getDocumentView().postInvalidateOnAnimation();
            return false;
        }

        getDocumentView().notifyIfZoomed();

        if (!pageScroller.computeScrollOffset()) {
            return false;
        }

        // The page-scroller step already advanced above is dropped while the document sits between
        // slots, unless a zoom is running.
        if (!isViewportSettled && !isZooming()) {
            return false;
        }

        readCurrPageXYFromScroller();
        PageLayout childWithPageIndex = getDocumentView().getChildWithPageIndex(getCurrentPageIndex());
        if (childWithPageIndex != null) {
            layoutChild(childWithPageIndex);
        }

        return true;
    }

    /**
     * On a horizontal axis this finds the slot that holds the screen's centre x; e.g. scrollX
     * 1000, screen 1080 and slots 0, 1096, 2192 give centre 1540 and index 1. A centre not inside
     * any earlier slot gives the last index, and with no slots the current page's adapter index is
     * returned. Vertical delegates to getPageIndex.
     */
    @Override
    public int getAdapterIndex(int scrollX, int scrollY) {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                int centerX = (getScreenWidth() / 2) + scrollX;
                int adapterIndexFromPageIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(getCurrentPageIndex());
                int length = viewports.length;
                for (int i = 0; i < length; i++) {
                    if (i == viewports.length - 1) {
                        adapterIndexFromPageIndex = i;
                    } else if (viewports[i] <= centerX && centerX < viewports[i + 1]) {
                        return i;
                    }
                }
                return adapterIndexFromPageIndex;
            case VERTICAL:
                return getPageIndex(scrollX, scrollY);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Every page is offered the whole screen, whatever its index.
     */
    @Override
    public int getAvailableHeightForPage(int pageIndex) {
        return getScreenHeight();
    }

    @Override
    public int getAvailableWidthForPage(int pageIndex) {
        return getScreenWidth();
    }

    /**
     * These thresholds compare against scale 1.0, not the default scale. Along the scroll axis,
     * below 1 there is no offset, at exactly 1 the offset is the document scroll, and above 1 it
     * is the page pan (-currPageX). Across the axis, only the pan counts, and only above 1.
     */
    @Override
    public int getHorizontalScrollbarOffset() {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                float scale = currPageScale;
                if (scale < 1.0f) {
                    return 0;
                }
                if (scale == 1.0f) {
                    return Math.max(getDocumentView().getScrollX(), 0);
                }
                return -currPageX;
            case VERTICAL:
                if (currPageScale > 1.0f) {
                    return -currPageX;
                }
                return 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Follows the offset cases. At scale 1 the range is the whole document width; above 1 it is
     * screen plus pan range, e.g. scaled width 1500 on a 1080 screen gives 1080 + 0 - (-420) =
     * 1500.
     */
    @Override
    public int getHorizontalScrollbarRange() {
        int offsetRange;
        switch (getScrollDirection()) {
            case HORIZONTAL:
                float scale = currPageScale;
                if (scale < 1.0f) {
                    return 0;
                }
                if (scale == 1.0f) {
                    return getScreenWidth() + getMaxScrollX();
                }
                return ((getScreenWidth() + getMaxPageOffsetX()) - getMinPageOffsetX()) + 0;
            case VERTICAL:
                if (currPageScale > 1.0f) {
                    offsetRange = getMaxPageOffsetX() - getMinPageOffsetX();
                } else {
                    offsetRange = 0;
                }
                return (getScreenWidth() + offsetRange) - 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Largest allowed x offset: the spare width when the scaled current page is narrower than the
     * screen, otherwise 0.
     */
    public final int getMaxPageOffsetX() {
        return Math.max(getScreenWidth() - ((int) (getPageSizes().get(getCurrentPageIndex()).width * currPageScale)), 0);
    }

    public final int getMaxPageOffsetY() {
        return Math.max(getScreenHeight() - ((int) (getPageSizes().get(getCurrentPageIndex()).height * currPageScale)), 0);
    }

    /**
     * A horizontal layout scrolls up to the origin of the slot at pageCount - 1; a vertical layout
     * never scrolls on x.
     */
    @Override
    public int getMaxScrollX() {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return getViewportX(getDocument().getPageCount() - 1);
            case VERTICAL:
                return 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public int getMaxScrollY() {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return 0;
            case VERTICAL:
                return getViewportY(getDocument().getPageCount() - 1);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Most negative allowed x offset: screen minus scaled width when the page is wider, otherwise
     * 0; e.g. 1080 - 1500 = -420.
     */
    public final int getMinPageOffsetX() {
        return Math.min(getScreenWidth() - ((int) (getPageSizes().get(getCurrentPageIndex()).width * currPageScale)), 0);
    }

    public final int getMinPageOffsetY() {
        return Math.min(getScreenHeight() - ((int) (getPageSizes().get(getCurrentPageIndex()).height * currPageScale)), 0);
    }

    /**
     * Only the current page uses currPageScale, so neighbours scrolled into view appear at the
     * default scale.
     */
    @Override
    public int getPageHeight(int pageIndex) {
        if (pageIndex == getCurrentPageIndex()) {
            return (int) (getPageSizes().get(pageIndex).height * currPageScale);
        }
        return (int) (getPageSizes().get(pageIndex).height * getDefaultZoomScale());
    }

    /**
     * Horizontal maps the slot from getAdapterIndex back to a page index. Vertical runs the same
     * centre search on y and returns the slot index itself, falling back to the last index, or
     * with no slots to the current page index.
     */
    @Override
    public int getPageIndex(int x, int y) {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return getPageIndexConverter().getPageIndexFromAdapterIndex(getAdapterIndex(x, y));
            case VERTICAL:
                int centerY = (getScreenHeight() / 2) + y;
                int currentPageIndex = getCurrentPageIndex();
                int length = viewports.length;
                for (int i = 0; i < length; i++) {
                    if (i == viewports.length - 1) {
                        currentPageIndex = i;
                    } else if (viewports[i] <= centerY && centerY < viewports[i + 1]) {
                        return i;
                    }
                }
                return currentPageIndex;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public int getPageWidth(int pageIndex) {
        if (pageIndex == getCurrentPageIndex()) {
            return (int) (getPageSizes().get(pageIndex).width * currPageScale);
        }
        return (int) (getPageSizes().get(pageIndex).width * getDefaultZoomScale());
    }

    /**
     * Document-space left edge: slot origin plus an offset within the slot. Horizontally the
     * current page uses currPageX, and pages at or after it by adapter index (or any page when
     * none is current) are centred and floored at 0. Earlier pages are centred if narrower than
     * the screen, else placed at screen - width so their right edge meets the slot's right end.
     * Vertically the current page uses currPageX and the others getDefaultPageX.
     */
    @Override
    public int getPageX(int pageIndex) {
        boolean isCurrentPage;
        int adapterIndexFromPageIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
        int offset = 0;
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            int currentAdapterIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(getCurrentPageIndex());
            int width = (int) (getPageSizes().get(pageIndex).width * getDefaultZoomScale());
            if (adapterIndexFromPageIndex >= currentAdapterIndex || getCurrentPageIndex() == PAGE_NOT_SET) {
                if (pageIndex == getCurrentPageIndex()) {
                    offset = currPageX;
                } else {
                    offset = Math.max((getScreenWidth() - width) / 2, 0);
                }
            } else if (getScreenWidth() > width) {
                offset = (getScreenWidth() - width) / 2;
            } else {
                offset = getScreenWidth() - width;
            }
        } else {
            if (pageIndex == getCurrentPageIndex()) {
                isCurrentPage = true;
            } else {
                isCurrentPage = false;
            }
            if (isCurrentPage) {
                offset = currPageX;
            } else {
                offset = getDefaultPageX(pageIndex);
            }
        }
        // The slot origin is looked up by adapter index, not page index.
        return offset + getViewportX(adapterIndexFromPageIndex);
    }

    /**
     * Mirrors getPageX across the axes. Horizontally the current page uses currPageY and others
     * are centred at default zoom, with the slot taken by adapter index. Vertically pages before
     * the current one are centred or bottom-aligned, the current page uses currPageY, and later
     * pages are centred and floored at 0.
     */
    @Override
    public int getPageY(int pageIndex) {
        boolean isCurrentPage;
        int offset = 0;
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            int adapterIndexFromPageIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
            if (pageIndex == getCurrentPageIndex()) {
                isCurrentPage = true;
            } else {
                isCurrentPage = false;
            }
            if (isCurrentPage) {
                offset = currPageY;
            } else {
                offset = getDefaultPageY(pageIndex);
            }
            pageIndex = adapterIndexFromPageIndex;
        } else {
            int height = (int) (getPageSizes().get(pageIndex).height * getDefaultZoomScale());
            if (pageIndex < getCurrentPageIndex()) {
                if (getScreenHeight() > height) {
                    offset = (getScreenHeight() - height) / 2;
                } else {
                    offset = getScreenHeight() - height;
                }
            } else if (pageIndex == getCurrentPageIndex()) {
                offset = currPageY;
            } else {
                offset = Math.max((getScreenHeight() - height) / 2, 0);
            }
        }
        return offset + getViewportY(pageIndex);
    }

    /**
     * Returns -1 for every page, since each slot holds one page.
     */
    @Override
    public int getSiblingPageIndex(int pageIndex) {
        return -1;
    }

    @Override
    public Size getUnscaledPageSize(int pageIndex) {
        return getPageSizes().get(pageIndex);
    }

    /**
     * Mirror of getHorizontalScrollbarOffset with the axes swapped.
     */
    @Override
    public int getVerticalScrollbarOffset() {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                if (currPageScale > 1.0f) {
                    return -currPageY;
                }
                return 0;
            case VERTICAL:
                float scale = currPageScale;
                if (scale < 1.0f) {
                    return 0;
                }
                if (scale == 1.0f) {
                    return Math.max(getDocumentView().getScrollY(), 0);
                }
                return -currPageY;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Mirror of getHorizontalScrollbarRange; across the scroll axis the range is screen height
     * plus the page's vertical pan range above scale 1.
     */
    @Override
    public int getVerticalScrollbarRange() {
        int offsetRange;
        switch (getScrollDirection()) {
            case HORIZONTAL:
                if (currPageScale > 1.0f) {
                    offsetRange = getMaxPageOffsetY() - getMinPageOffsetY();
                } else {
                    offsetRange = 0;
                }
                return (getScreenHeight() + offsetRange) - 0;
            case VERTICAL:
                float scale = currPageScale;
                if (scale < 1.0f) {
                    return 0;
                }
                if (scale == 1.0f) {
                    return getScreenHeight() + getMaxScrollY();
                }
                return ((getScreenHeight() + getMaxPageOffsetY()) - getMinPageOffsetY()) + 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Horizontal indexes viewports directly, so the argument must lie in 0..pageCount-1 or the
     * array access throws; vertical is always 0.
     */
    @Override
    public int getViewportX(int pageIndex) {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return viewports[pageIndex];
            case VERTICAL:
                return 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Vertical indexes viewports directly with the same bounds rule; horizontal is always 0.
     */
    @Override
    public int getViewportY(int pageIndex) {
        switch (getScrollDirection()) {
            case HORIZONTAL:
                return 0;
            case VERTICAL:
                return viewports[pageIndex];
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * currPageScale for the current page, the default scale for every other page.
     */
    @Override
    public float getZoomScale(int pageIndex) {
        if (getCurrentPageIndex() == pageIndex) {
            return currPageScale;
        }
        return getDefaultZoomScale();
    }

    /**
     * Allows one pixel of slack on each axis, so currPageX 89 against a destination of 90 still
     * counts; a zoomed-out page is never settled.
     */
    public final boolean isPageSettled() {
        Point settlePageDest = getSettlePageDest();
        return Math.abs(settlePageDest.x - currPageX) <= 1 && Math.abs(settlePageDest.y - currPageY) <= 1 && !isZoomedOut();
    }

    /**
     * Pages at getPageX/Y with the scaled size; a view without State is left as is.
     */
    @Override
    public void layoutChild(PageLayout pageLayout) {
        State state = pageLayout.getState();
        if (state == null) {
            return;
        }
        int pageIndex = state.getPageIndex();
        int pageX = getPageX(pageIndex);
        int pageY = getPageY(pageIndex);
        pageLayout.layout(pageX, pageY, getPageWidth(pageIndex) + pageX, getPageHeight(pageIndex) + pageY);
    }

    /**
     * The specs given here are measure-spec modes (callers in this class pass EXACTLY), combined
     * with the scaled page size.
     */
    @Override
    public void measureChild(PageLayout pageLayout, int widthSpec, int heightSpec) {
        State state = pageLayout.getState();
        if (state == null) {
            return;
        }
        int pageIndex = state.getPageIndex();
        int pageWidth = getPageWidth(pageIndex);
        int pageHeight = getPageHeight(pageIndex);
        pageLayout.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, widthSpec), View.MeasureSpec.makeMeasureSpec(pageHeight, heightSpec));
    }

    /**
     * Ignored while the document sits between slots. At default scale with the page view present,
     * it tries a smart zoom on the text block under the tap and falls back to the plain double-tap
     * zoom. At default scale without the view it zooms directly. Any other scale zooms back to
     * default around pivots from Zoomer.calculateZoomOutPivot.
     */
    @Override
    public boolean onDoubleTap(int x, int y) {
        // Holders let the fallback lambda read the tap position.
        Ref.IntRef tapX = new Ref.IntRef();
        tapX.element = x;
        Ref.IntRef tapY = new Ref.IntRef();
        tapY.element = y;

        if (!isViewportSettled()) {
            return false;
        }

        setTouching(false);

        PageLayout childWithPageIndex = getDocumentView().getChildWithPageIndex(getCurrentPageIndex());
        if (childWithPageIndex != null && currPageScale == getDefaultZoomScale()) {
            // Tap in page coordinates: view tap plus document scroll minus the page's
            // document-space origin.
            int pageTapX = getDocumentView().getScrollX() + tapX.element - getPageX(getCurrentPageIndex());
            int pageTapY = getDocumentView().getScrollY() + tapY.element - getPageY(getCurrentPageIndex());
            PageTextBlockLookupRequest request = UtilityKt.createPageTextBlockLookupRequest(childWithPageIndex, pageTapX, pageTapY);

            return trySmartZoomOrFallback$viewer(
                    request != null ? CollectionsKt.listOf(request) : CollectionsKt.emptyList(),
                    () -> zoomAtTap(this, tapX, tapY));
        }

        if (currPageScale == getDefaultZoomScale()) {
            performDefaultDoubleTapZoom(tapX.element, tapY.element);
        } else {
            // The centred span is computed from the unscaled page size and paired with the page's
            // current scaled span to get each axis pivot.
            float width = getPageSizes().get(getCurrentPageIndex()).width;
            float height = getPageSizes().get(getCurrentPageIndex()).height;
            float centeredLeft = (getScreenWidth() - width) / 2.0f;
            float centeredTop = (getScreenHeight() - height) / 2.0f;

            Zoomer.Companion companion = Zoomer.Companion;
            float left = currPageX;
            float right = left + (width * currPageScale);
            float pivotX = companion.calculateZoomOutPivot(centeredLeft, centeredLeft + width, left, right);
            float top = currPageY;
            float bottom = top + (height * currPageScale);
            float pivotY = companion.calculateZoomOutPivot(centeredTop, centeredTop + height, top, bottom);

            // For a page taller than the screen, the tap y is the pivot instead.
            if (height > getScreenHeight()) {
                pivotY = tapY.element;
            }

            getZoomer().performZoom(pivotX, pivotY, currPageScale, getDefaultZoomScale(), ZOOM_ANIMATION_MS);
        }
        return true;
    }

    /**
     * Begins a gesture: drops any pending smart zoom, stops both scrollers, and remembers where an
     * unfinished document scroll was heading so snapToPage can still reach that page. It also
     * stores the scroll start for onFling and decides which page edges allow moving the document.
     */
    @Override
    public boolean onDown() {
        invalidatePendingSmartZoom();
        setLastTouchWasZooming(false);
        setTouching(true);

        // This check must come before forceFinished below, after which the scroller always reports
        // finished.
        if (!documentScroller.isFinished()) {
            rememberInterruptedPageChange(documentScroller.getFinalX(), documentScroller.getFinalY());
        } else {
            clearInterruptedPageChange();
        }

        documentScroller.forceFinished(true);
        flingStartX = getDocumentView().getScrollX();
        flingStartY = getDocumentView().getScrollY();
        finishPageScrolling();

        boolean horizontal = getScrollDirection() == PageScrollDirection.HORIZONTAL;

        if (horizontal) {
            canScrollDocumentPrev = currPageX >= 0;
        } else {
            canScrollDocumentPrev = currPageY >= 0;
        }

        if (horizontal) {
            canScrollDocumentNext = ((int)(getPageSizes().get(getCurrentPageIndex()).width * currPageScale)) + currPageX <= getScreenWidth();
        } else {
            canScrollDocumentNext = ((int)(getPageSizes().get(getCurrentPageIndex()).height * currPageScale)) + currPageY <= getScreenHeight();
        }

        return true;
    }

    /**
     * After a pinch, a fling is ignored unless forced. The document moves to a neighbouring slot
     * only when the page is settled, the axis velocity reaches MIN_FLING_SPEED_FOR_PAGE_CHANGE,
     * and either the matching edge allowed it in onDown or the document is already between slots.
     * Otherwise the velocity flings the current page inside its slot.
     */
    @Override
    public boolean onFling(int velocityX, int velocityY, boolean force) {
        if (getLastTouchWasZooming() && !force) {
            return false;
        }

        boolean horizontal = getScrollDirection() == PageScrollDirection.HORIZONTAL;
        int velocity = horizontal ? velocityX : velocityY;

        boolean mayMoveDocument = (canScrollDocumentPrev && velocity < 0) || (canScrollDocumentNext && velocity > 0) || !isViewportSettled();

        if (!mayMoveDocument || !isPageSettled() || Math.abs(velocity) < MIN_FLING_SPEED_FOR_PAGE_CHANGE) {
            finishPageScrolling();
            int currentPageIndex = getCurrentPageIndex();
            // An axis where the scaled page is smaller than the screen gets zero velocity, so the
            // fling cannot move it off its centred place.
            int pageWidth = getPageWidth(currentPageIndex) < getScreenWidth() ? 0 : velocityX;
            int pageHeight = getPageHeight(currentPageIndex) < getScreenHeight() ? 0 : velocityY;
            fling(-pageWidth, -pageHeight);
        } else {
            int pageCount = getDocument().getPageCount();
            // The start slot comes from the scroll saved in onDown.
            int adapterIndex = getAdapterIndex(flingStartX, flingStartY);

            int viewportStart = horizontal ? getViewportX(adapterIndex) : getViewportY(adapterIndex);
            int scrollPosition = horizontal ? documentScroller.getCurrX() : documentScroller.getCurrY();
            // How far the drag has taken the document past the start slot's origin; together with
            // display density it adjusts the velocity.
            int draggedDistance = scrollPosition - viewportStart;

            float adaptedVelocity = LayoutManager.Companion.adaptFlingVelocityForPaginatedScrolling(getDocumentView().getResources().getDisplayMetrics().density, draggedDistance, velocity);

            // One slot forward or back by the sign of the adapted velocity, none when it is zero,
            // clamped to the document; e.g. start slot 3 of 4 with positive velocity stays at 3.
            int targetAdapterIndex = MathUtils.clamp(adapterIndex + (int) Math.signum((double) adaptedVelocity), 0, pageCount - 1);

            int viewportY = 0;
            int viewportX = horizontal ? getViewportX(targetAdapterIndex) - getDocumentView().getScrollX() : 0;
            if (!horizontal) {
                viewportY = getViewportY(targetAdapterIndex) - getDocumentView().getScrollY();
            }

            int scrollX = getDocumentView().getScrollX();
            int scrollY = getDocumentView().getScrollY();
            documentScroller.startScroll(scrollX, scrollY, viewportX, viewportY, ANIM_SNAP_MS);
        }

        getDocumentView().postInvalidateOnAnimation();
        return true;
    }

    /**
     * Clamps the new scale to the min/max zoom; an unchanged scale, e.g. already at the maximum,
     * stops here. The focus is mapped to PDF space with the new transform, and its drift from the
     * point stored in onScaleBegin is turned back into pixels as a page-offset scroll.
     */
    @Override
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        float newScale = MathUtils.clamp(currPageScale * scaleFactor, getMinZoomScale(), getMaxZoomScale());

        if (newScale == currPageScale) {
            return true;
        }

        currPageScale = newScale;

        PointF pointF = new PointF(focusX, focusY);
        getDocumentView().getPdfToDocumentViewTransformation(getCurrentPageIndex(), getTempMatrix());
        TransformationUtils.convertViewPointToPdfPoint(pointF, getTempMatrix());

        float focusDriftX = pointF.x - getFocusedPdfPoint().x;
        int offsetX = MathKt.roundToInt(TransformationUtils.transformSize(focusDriftX, getTempMatrix()));
        float focusDriftY = pointF.y - getFocusedPdfPoint().y;
        // Negated to match PDF's upward y axis against the view's downward one.
        int offsetY = -MathKt.roundToInt(TransformationUtils.transformSize(focusDriftY, getTempMatrix()));

        PageLayout childWithPageIndex = getDocumentView().getChildWithPageIndex(getCurrentPageIndex());
        if (childWithPageIndex != null) {
            // The child is measured at the new scale before the offset scroll starts.
            measureChild(childWithPageIndex, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(childWithPageIndex);
            getDocumentView().postInvalidateOnAnimation();
        }

        // The zero-duration scroll applies on the next computeScroll, which reads it unclamped
        // while zooming.
        pageScroller.startScroll(currPageX, currPageY, offsetX, offsetY, 0);
        return true;
    }

    /**
     * Cancels any remembered page change, marks the gesture as a zoom and stores the focus as a
     * PDF point, converted in place, for onScale to compare against.
     */
    @Override
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        clearInterruptedPageChange();
        setLastTouchWasZooming(true);
        setZooming(true);
        getFocusedPdfPoint().set(focusX, focusY);
        getDocumentView().getPdfToDocumentViewTransformation(getCurrentPageIndex(), getTempMatrix());
        TransformationUtils.convertViewPointToPdfPoint(getFocusedPdfPoint(), getTempMatrix());
        return isZooming();
    }

    /**
     * Clears zooming before posting the snap, since snapToPage returns early while zooming.
     */
    @Override
    public void onScaleEnd(float scaleFactor) {
        setZooming(false);
        postSnapToPage();
    }

    /**
     * A drag moves the document when the page is settled and either an edge allows leaving the
     * page or the document is already between slots. Otherwise it pans the current page with
     * negated distances, dropping any axis where the page is smaller than the screen.
     */
    @Override
    public boolean onScroll(int distanceX, int distanceY) {
        boolean pansPage = !shouldScrollDocument(distanceX, distanceY);
        if ((!pansPage || !isViewportSettled()) && isPageSettled()) {
            int scrollX = getDocumentView().getScrollX();
            int scrollY = getDocumentView().getScrollY();
            documentScroller.startScroll(scrollX, scrollY, distanceX, distanceY, 0);
        } else {
            if (getPageHeight(getCurrentPageIndex()) < getScreenHeight()) {
                distanceY = 0;
            }
            if (getPageWidth(getCurrentPageIndex()) < getScreenWidth()) {
                distanceX = 0;
            }
            pageScroller.startScroll(currPageX, currPageY, -distanceX, -distanceY, 0);
        }
        getDocumentView().postInvalidateOnAnimation();
        return true;
    }

    /**
     * After a double tap, zooming is cleared only if the Zoomer has finished, then the touch ends
     * and a snap is posted.
     */
    @Override
    public void onUp(boolean isDoubleTap) {
        super.onUp(isDoubleTap);
        if (isDoubleTap) {
            if (getZoomer().isFinished()) {
                setZooming(false);
            }
            setTouching(false);
            postSnapToPage();
        }
    }

    /**
     * Moves the page offset by half the screen minus the given distances; e.g. zero distance on a
     * 1080-wide screen adds 540 to currPageX.
     */
    @Override
    public void scrollBy(int distanceX, int distanceY, int duration) {
        pageScroller.startScroll(currPageX, currPageY, MathKt.roundToInt(getScreenWidth() / 2.0f) + (-distanceX), MathKt.roundToInt(getScreenHeight() / 2.0f) + (-distanceY), duration);
        getDocumentView().postInvalidateOnAnimation();
    }

    /**
     * Zooms to a PDF rect unless it is already fully visible on the current page and
     * ignoreVisibility is false. The scale that fits the rect in the visible page rect is capped
     * at the current scale, then clamped between max(min, default) and max zoom. E.g. at scale 2,
     * a rect twice the visible width gives 1.0 before that clamp. zoomTo gets the centre of the
     * original PDF rect.
     */
    @Override
    public void scrollTo(RectF rect, int pageIndex, long duration, boolean ignoreVisibility) {
        RectF rectF = new RectF(rect);
        TransformationUtils.convertPdfRectToViewRect(rectF, getPdfToPageLayoutTransformation(pageIndex, null));
        RectF visiblePageRect = getVisiblePageRect();

        // A negative current index is treated as page 0 for the visibility test.
        int currentPageIndex = Math.max(0, getCurrentPageIndex());
        if (ignoreVisibility || pageIndex != currentPageIndex || !getVisiblePageRect().contains(rectF)) {
            float widthRatio = visiblePageRect.width() / rectF.width();
            float heightRatio = visiblePageRect.height() / rectF.height();
            float zoomScale = getZoomScale(pageIndex);
            float newScale = MathUtils.clamp(Math.min(zoomScale, Math.min(widthRatio * zoomScale, heightRatio * zoomScale)), Math.max(getMinZoomScale(), getDefaultZoomScale()), getMaxZoomScale());
            zoomTo((int) rect.centerX(), (int) rect.centerY(), pageIndex, newScale, duration, DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY);
        }
    }

    /**
     * Commits a page as current, turning a negative index into 0. currPageX/Y come from getPageX/Y
     * minus the slot origin, computed before the index switch, so a new page starts where it sat
     * as a neighbour. E.g. an earlier page wider than the screen starts right-aligned. The
     * previously current page's view is then remeasured at default scale.
     */
    public final void setNewCurrentPage(int newIndex) {
        int pageIndex = Math.max(0, newIndex);
        int adapterIndexFromPageIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
        if (currPageScale == 0.0f || getCurrentPageIndex() != pageIndex) {
            currPageScale = getDefaultZoomScale();
        }
        currPageX = getPageX(pageIndex) - getViewportX(adapterIndexFromPageIndex);
        currPageY = getPageY(pageIndex) - getViewportY(adapterIndexFromPageIndex);

        setCurrentPageIndex(pageIndex);
        PageLayout childWithPageIndex = getDocumentView().getChildWithPageIndex(previousCurrPageIndex);
        if (childWithPageIndex != null) {
            measureChild(childWithPageIndex, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(childWithPageIndex);
        }
        previousCurrPageIndex = getCurrentPageIndex();
    }

    /**
     * Animates only for jumps of at most two pages; e.g. 3 to 5 animates, 3 to 6 jumps.
     */
    @Override
    public void setPage(int pageIndex) {
        setPage(pageIndex, Math.abs(pageIndex - getCurrentPageIndex()) <= 2);
    }

    /**
     * Commits the page first. If the document is not on its slot, it scrolls from
     * documentScroller's current position to the slot origin clamped to the scroll range;
     * otherwise the page is settled within its slot.
     */
    @Override
    public void setPage(int pageIndex, boolean animate) {
        setNewCurrentPage(pageIndex);
        int adapterIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
        if (!isViewportSettled(pageIndex)) {
            int currX = documentScroller.getCurrX();
            int currY = documentScroller.getCurrY();
            int dx = MathUtils.clamp(getViewportX(adapterIndex), 0, getMaxScrollX()) - currX;
            int dy = MathUtils.clamp(getViewportY(adapterIndex), 0, getMaxScrollY()) - currY;
            documentScroller.startScroll(currX, currY, dx, dy, animate ? ANIM_SNAP_MS : 0);
            if (animate) {
                getDocumentView().postInvalidateOnAnimation();
            } else {
                getDocumentView().invalidate();
            }
        } else {
            settlePage();
        }
    }

    /**
     * Skipped while zoomed out. abortAnimation moves a running page scroll to its end, which is
     * read back; the page then goes to the exact settle destination without the one-pixel slack of
     * isPageSettled.
     */
    @Override
    public void settleExactlyAfterResize() {
        if (isZoomedOut()) {
            return;
        }

        if (!pageScroller.isFinished()) {
            pageScroller.abortAnimation();
            readCurrPageXYFromScroller();
        }

        Point settlePageDest = getSettlePageDest();
        if (settlePageDest.x == currPageX && settlePageDest.y == currPageY) {
            return;
        }

        pageScroller.startScroll(currPageX, currPageY, settlePageDest.x - currPageX, settlePageDest.y - currPageY, 0);
        getDocumentView().postInvalidateOnAnimation();
    }

    /**
     * Maps the page-relative rect to screen, takes a pivot per axis against the screen, and
     * targets the scale at which the rect's width fills the screen; e.g. scale 1, screen 1080 and
     * a 540-wide rect give 2.0.
     */
    @Override
    public void smartZoom(RectF rect, int pageIndex, long duration) {
        Zoomer.Companion companion = Zoomer.Companion;
        float left = rect.left + currPageX;
        float right = rect.right + currPageX;
        float screenLeft = 0.0f;
        float screenRight = getScreenWidth();
        float pivotX = companion.calculateZoomOutPivot(left, right, screenLeft, screenRight);

        float top = rect.top + currPageY;
        float bottom = rect.bottom + currPageY;
        float screenBottom = getScreenHeight();
        float pivotY = companion.calculateZoomOutPivot(top, bottom, 0.0f, screenBottom);

        float targetScale = (getScreenWidth() * currPageScale) / rect.width();

        getZoomer().performZoom(pivotX, pivotY, currPageScale, targetScale, duration);
    }

    /**
     * Moves a copy of the rect, without resizing it, to fit the scaled current page. On an axis
     * where the page is smaller than the rect, the rect is centred on the page. Otherwise a start
     * before 0 is pulled back to 0, or an overhang past the far edge is removed without passing 0.
     * E.g. page height 1000, rect 300..1200: dY = -min(300, 200) = -200, giving 100..1000.
     */
    @Override
    public RectF snapRectToPage(RectF rect) {
        RectF rectF = new RectF(rect);

        int pageHeight = getPageHeight(getCurrentPageIndex());
        int pageWidth = getPageWidth(getCurrentPageIndex());

        float pageBottom = pageHeight;
        float height = rect.height();
        float top = rectF.top;
        float dY = pageBottom < height ? -((rect.height() - pageBottom) / 2.0f + top) : -Math.min(top, Math.max(rect.bottom - pageBottom, 0.0f));

        float pageRight = pageWidth;
        float width = rect.width();
        float left = rectF.left;
        float dX = pageRight < width ? -((rect.width() - pageRight) / 2.0f + left) : -Math.min(left, Math.max(rect.right - pageRight, 0.0f));

        rectF.top += dY;
        rectF.bottom += dY;
        rectF.left += dX;
        rectF.right += dX;
        return rectF;
    }

    @Override
    public void snapToPage(boolean animated) {
        // computeScroll also advances both scrollers one step; if something moved and the page
        // already rests, there is nothing to snap.
        if (computeScroll() && isPageSettled()) {
            return;
        }

        if (isZooming() || isTouching()) {
            return;
        }

        // Prefer the page an interrupted document scroll was heading to.
        Point point = takeInterruptedPageChangeDestination();
        int pageIndexForScroll = point != null
                ? getPageIndex(point.x, point.y)
                : getPageIndex(getDocumentView().getScrollX(), getDocumentView().getScrollY());
        // Settles the document on the chosen slot first, then the page inside it.
        settleViewport(pageIndexForScroll, animated);
        settlePage();
    }

    @Override
    public void updatePageSizes() {
        // The current index is read before super.updatePageSizes; then the slots are rebuilt and
        // the page is committed again without animation.
        int pageIndex = getCurrentPageIndex();
        super.updatePageSizes();
        updateViewportPositions();
        setPage(pageIndex, false);
    }

    @Override
    public void zoomBy(int focusX, int focusY, int pageIndex, float scaleFactor, long duration) {
        // Turns the relative factor into an absolute target; e.g. factor 1.5 at scale 2 targets 3.
        zoomTo(focusX, focusY, pageIndex, scaleFactor * currPageScale, duration);
    }

    @Override
    public void zoomTo(int x, int y, int pageIndex, float zoomScale, long duration, long delay) {
        // Another page is jumped to first and the caller's delay is kept; on the same page the
        // zoom is posted with no delay.
        if (getCurrentPageIndex() != pageIndex) {
            setPage(pageIndex, false);
        } else {
            delay = 0;
        }
        getDocumentView().postDelayed(() -> zoomToPdfPoint(x, y, this, pageIndex, zoomScale, duration), delay);
    }

    @Override
    public void zoomTo(RectF rect, int pageIndex, long duration) {
        // Jumps to the page if needed; the zoom itself runs later from the view's message queue.
        if (getCurrentPageIndex() != pageIndex) {
            setPage(pageIndex, false);
        }
        getDocumentView().post(() -> zoomToPdfRect(rect, this, pageIndex, duration));
    }

    @Override
    public void zoomToPageRect(RectF rect, int pageIndex, long duration) {
        // Always clamps, and uses the current page whatever pageIndex is passed.
        zoomToPageRectImpl(rect, getCurrentPageIndex(), duration, true);
    }

    @Override
    public void zoomToScreenRect(RectF screenRect, long duration) {
        // Like zoomToPageRect without clamping; the rect is still shifted by currPageX/Y.
        zoomToPageRectImpl(screenRect, getCurrentPageIndex(), duration, false);
    }

    /**
     * Fallback for onDoubleTap's smart zoom: the plain double-tap zoom at the tap, returning Unit
     * for the Kotlin function type.
     */
    private static final Unit zoomAtTap(SinglePaginatedLayoutManager manager, Ref.IntRef x, Ref.IntRef y) {
        manager.performDefaultDoubleTapZoom(x.element, y.element);
        return Unit.INSTANCE;
    }
}

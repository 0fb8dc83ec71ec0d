/*
 * Lays out all pages of a document as one continuous strip, stacked top to bottom or left to right
 * depending on the scroll direction, and drives scrolling and zooming of that strip. The
 * constructor stores each page's unscaled offset along the scroll axis in pages. Page rectangles
 * are then derived from those offsets, the single zoom scale and the strip origin layoutX/layoutY.
 * Scroll, fling, snap and page-change requests all start moves on one shared Scroller, and
 * computeScroll copies its position into the origin, clamped to the scroll range, before laying
 * out the page children again. Pinch scaling anchors a PDF point at gesture begin and rescales the
 * strip around it, while double taps and programmatic zooms pass pivots or target rectangles to
 * the Zoomer.
 */
package com.pspdfkit.internal.views.document.manager;

import android.content.res.TypedArray;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.Scroller;

import com.pspdfkit.R;
import com.pspdfkit.configuration.page.PageScrollDirection;
import com.pspdfkit.configuration.page.PageScrollMode;
import com.pspdfkit.internal.document.PageIndexConverter;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.views.document.DocumentView;
import com.pspdfkit.internal.views.page.PageLayout;
import com.pspdfkit.internal.views.page.State;
import com.pspdfkit.internal.views.page.pageview.data.PageTextBlockLookupRequest;
import com.pspdfkit.internal.views.page.pageview.data.UtilityKt;
import com.pspdfkit.internal.views.utils.Zoomer;
import com.pspdfkit.utils.Size;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function1;
import kotlin.math.MathKt;
import kotlin.Unit;

public final class ContinuousLayoutManager extends LayoutManager {
    /**
     * Page whose PDF-to-view transformation anchors the pinch focus, taken from the current page
     * when a scale gesture begins.
     */
    private int focusedPage;
    /**
     * Most recent pinch focus in view coordinates, reused by onScaleEnd when it snaps back to the
     * default scale.
     */
    private float lastFocusX;
    private float lastFocusY;
    /**
     * Source of truth for the strip origin: every scroll, fling, snap and scale drift starts a
     * move here, and applyLayoutScrollerOffset copies the current position back into
     * layoutX/layoutY.
     */
    private final Scroller layoutScroller;
    /**
     * Scaled strip size along each axis. Along the scroll axis it holds the scaled pages plus the
     * page spacing.
     */
    private float layoutWidth;
    /**
     * Screen position of the strip origin; it goes negative as the strip is scrolled left or up.
     */
    private int layoutX;
    private float layoutHeight;
    private int layoutY;
    /**
     * Extra distance in pixels, read from a dimension resource, by which the strip may be dragged
     * past its top edge; used as the maximum scroll Y.
     */
    private final int maxScrollYInset;
    /**
     * Unscaled start offsets along the scroll axis, spacing included. Entries are indexed by page
     * index in vertical mode and by adapter index in horizontal mode.
     */
    private final int[] pages;
    /**
     * Set when scaleTo moved the strip, so the next idle computeScroll still reports a change
     * exactly once.
     */
    private boolean scrolledDuringScale;
    /**
     * Point where the pinch started, used to zoom back in when a gesture ends below the default
     * scale.
     */
    private float startFocusX;
    private float startFocusY;
    private float zoomScale;
    /**
     * Strip size at the initial scale, restored when a pinch snaps back to the default scale,
     * which discards rounding drift from repeated ratio multiplications.
     */
    private float origLayoutHeight;
    private float origLayoutWidth;

    /**
     * Builds the strip for the given direction. Both branches fill pages cumulatively, so pages[i]
     * is the sum of the preceding page extents plus one spacing per preceding page.
     */
    public ContinuousLayoutManager(DocumentView documentView, int screenWidth, int screenHeight, float zoomScale, float minZoomScale, float maxZoomScale, int pageSpacing, boolean noCopy, PageIndexConverter pageIndexConverter, PageScrollDirection scrollDirection) {
        super(documentView, screenWidth, screenHeight, zoomScale, minZoomScale, maxZoomScale, pageSpacing, noCopy, pageIndexConverter, PageScrollMode.CONTINUOUS, scrollDirection);
        this.layoutScroller = new Scroller(documentView.getContext());
        this.maxScrollYInset = documentView.getContext().getResources().getDimensionPixelSize(R.dimen.pspdf__continuousLayoutPageDragDownDistance);
        this.zoomScale = 1.0f;
        setZoomer(new Zoomer(documentView, this));
        // Falls back to page 0 when no current page has been set yet.
        if (getCurrentPageIndex() == PAGE_NOT_SET) {
            setCurrentPageIndex(0);
        }
        this.zoomScale = zoomScale;
        // Page sizes must be loaded before the loops below read getPageSizes().
        initPageSizes();
        int pageCount = getDocument().getPageCount();
        // Allocated with one slot per page. A document with zero pages throws on the pages[0]
        // store.
        this.pages = new int[pageCount];
        this.pages[0] = 0;
        int lastIndex = ArraysKt.getLastIndex(this.pages);
        switch (scrollDirection) {
            case VERTICAL:
                TypedArray styledAttributes = documentView.getContext().getTheme().obtainStyledAttributes(null, R.styleable.pspdf__ToolbarCoordinatorLayout, R.attr.pspdf__toolbarCoordinatorLayoutStyle, R.style.PSPDFKit_ToolbarCoordinatorLayout);
                styledAttributes.recycle();
                for (Size size : getPageSizes()) {
                    if (size.width > this.layoutWidth) {
                        this.layoutWidth = size.width * zoomScale;
                    }
                }
                // Centers the strip horizontally. With a screen 1080 wide and a strip 900 wide,
                // layoutX is 90; a strip wider than the screen gives a negative value.
                this.layoutX = (screenWidth - ((int) this.layoutWidth)) / 2;
                // Each entry holds the unscaled top offset of the page at that index.
                for (int i = 1; i < pageCount; i++) {
                    this.pages[i] = this.pages[i - 1] + ((int) getPageSizes().get(i - 1).height) + pageSpacing;
                }
                // Strip height is the last page's offset plus its height, scaled. With three pages
                // 800 high and spacing 20, pages is 0, 820, 1640 and the height at scale 1 is
                // 2440.
                this.layoutHeight = (this.pages[lastIndex] + getPageSizes().get(lastIndex).height) * zoomScale;
                this.origLayoutHeight = this.layoutHeight;
                this.origLayoutWidth = this.layoutWidth;
                return;
            case HORIZONTAL:
                for (Size size : getPageSizes()) {
                    if (size.height > this.layoutHeight) {
                        this.layoutHeight = size.height * zoomScale;
                    }
                }
                this.layoutWidth *= zoomScale;
                // Centers the strip vertically, in the same way layoutX is centered in the
                // vertical branch.
                this.layoutY = (screenHeight - ((int) this.layoutHeight)) / 2;
                // Each entry holds the unscaled left offset of the page at that adapter index.
                for (int i = 1; i < pageCount; i++) {
                    // Offsets are kept in adapter order, so the size of the page shown before
                    // adapter slot i is looked up through the converter.
                    int previousPageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(i - 1);
                    this.pages[i] = (int) (this.pages[i - 1] + getPageSizes().get(previousPageIndex).width + pageSpacing);
                }
                this.layoutWidth = (this.pages[lastIndex] + getPageSizes().get(pageIndexConverter.getPageIndexFromAdapterIndex(lastIndex)).width) * zoomScale;
                this.origLayoutHeight = this.layoutHeight;
                this.origLayoutWidth = this.layoutWidth;
                // layoutX is still 0 here, so getPageX(0) is page 0's unscaled strip position.
                // Subtracting it and half the width difference centers page 0 in the view; for
                // page 0 at offset 0, width 600 and a view 1080 wide, layoutX becomes 240.
                this.layoutX = (-getPageX(0)) - ((getPageWidth(0) - documentView.getWidth()) / 2);
                // A zero-duration scroll puts the Scroller at the new origin, so the next
                // computeScroll copies these values back rather than the Scroller's initial
                // position.
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, 0, 0, 0);
                return;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Stores the focus and converts it in place into PDF coordinates of focusedPage. scaleTo later
     * measures how far that PDF point has drifted from the fingers.
     */
    private final void anchorFocusedPdfPoint(float focusX, float focusY) {
        getFocusedPdfPoint().set(focusX, focusY);
        getDocumentView().getPdfToDocumentViewTransformation(this.focusedPage, getTempMatrix());
        TransformationUtils.convertViewPointToPdfPoint(getFocusedPdfPoint(), getTempMatrix());
    }

    /**
     * Advances the Scroller one step and moves the origin to its position. Returns false once the
     * Scroller has finished, leaving the origin untouched.
     */
    private final boolean applyLayoutScrollerOffset() {
        // Runs on every frame, whether or not a scroll is in progress.
        getDocumentView().notifyIfZoomed();
        if (!this.layoutScroller.computeScrollOffset()) {
            return false;
        }
        // Clamps the origin to the scroll range when not zooming, or while a finger is down at or
        // above the default scale. During other zooms the strip may move outside the range.
        if (!isZooming() || (this.zoomScale >= getDefaultZoomScale() && isTouching())) {
            this.layoutX = MathUtils.clamp(this.layoutScroller.getCurrX(), getMinScrollX(), getMaxScrollX());
            this.layoutY = MathUtils.clamp(this.layoutScroller.getCurrY(), getMinScrollY(), getMaxScrollY());
        } else {
            this.layoutX = this.layoutScroller.getCurrX();
            this.layoutY = this.layoutScroller.getCurrY();
        }
        // With offsets of 0 the page lookup tests the screen center, so the page covering the
        // middle of the screen becomes current.
        int pageIndex = getPageIndex(0, 0);
        // Page changes are reported only at or above the default scale, so zooming out never
        // changes the current page.
        if (pageIndex != getCurrentPageIndex() && this.zoomScale >= getDefaultZoomScale()) {
            getDocumentView().notifyIfPageChanged(pageIndex);
            setCurrentPageIndex(pageIndex);
        }
        return true;
    }

    /**
     * Vertical mode: a strip wider than the screen may move left until its right edge meets the
     * screen edge, so width 1500 on a 1080 screen gives -420. Horizontal mode: a narrower strip
     * gets its centered offset, which equals getMaxScrollX and pins it there.
     */
    private final int getMinScrollX() {
        switch (getScrollDirection()) {
            case VERTICAL:
                return Math.min(0, getScreenWidth() - ((int) this.layoutWidth));
            case HORIZONTAL:
                return this.layoutWidth > getScreenWidth() ? (int) (getScreenWidth() - this.layoutWidth) : (int) ((getScreenWidth() - this.layoutWidth) / 2.0f);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Mirrors getMinScrollX with the axes swapped. In vertical mode a strip shorter than the
     * screen is pinned at its centered offset.
     */
    private final int getMinScrollY() {
        switch (getScrollDirection()) {
            case VERTICAL:
                return this.layoutHeight > getScreenHeight() ? (int) (getScreenHeight() - this.layoutHeight) : (int) ((getScreenHeight() - this.layoutHeight) / 2.0f);
            case HORIZONTAL:
                return Math.min(0, getScreenHeight() - ((int) this.layoutHeight));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    // Binary search for the last index whose start position is at or before the given coordinate.
    private final int lastIndexStartingAtOrBefore(int x, Function1 indexToStart) {
        // Returns 0 when even index 0 starts after x. With starts 0, 820, 1640 and x = 900, mid 1
        // moves low to 1, mid 2 lowers the bound to 1, and 1 is returned.
        int lastIndex = ArraysKt.getLastIndex(this.pages);
        int low = 0;
        while (low < lastIndex) {
            // The upper midpoint keeps the loop moving when low is lastIndex - 1. The unsigned shift
            // stays non-negative.
            int mid = (low + lastIndex + 1) >>> 1;
            if (((Number) indexToStart.invoke(mid)).intValue() <= x) {
                low = mid;
            } else {
                lastIndex = mid - 1;
            }
        }
        return low;
    }

    /**
     * Zooms in around the tap by the double-tap factor. The pivot is bounded on the cross axis
     * only; along the scroll axis the tap position is used unchanged.
     */
    private final void performDefaultDoubleTapZoom(int screenX, int screenY) {
        float pivotX = screenX;
        float pivotY = screenY;
        float targetZoomScale = this.zoomScale * DOUBLE_TAP_ZOOM_FACTOR;
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            // Same pivot bound as in the vertical branch below, applied to the vertical cross axis
            // with layoutY.
            int minY = (int) ((targetZoomScale / (targetZoomScale - 1.0f)) * this.layoutY);
            int maxY = getScreenHeight() - minY;
            pivotY = maxY <= minY ? getScreenHeight() / 2.0f : MathUtils.clamp(screenY, minY, maxY);
        } else {
            int minX = (int) ((targetZoomScale / (targetZoomScale - 1.0f)) * this.layoutX);
            // Double-tap zooms to 2.5 times the current scale. Zooming by factor s about pivot p
            // moves a layout edge e to p + s(e - p), so a pivot of at least s/(s-1) times layoutX
            // keeps the zoomed layout's near edge at or beyond the screen edge. For example, s =
            // 2.5 and layoutX = 60 give 100. The pivot is clamped to [minX, screen - minX], and when
            // that range is empty it falls back to the screen center. This only applies on the
            // cross axis.
            int maxX = getScreenWidth() - minX;
            pivotX = maxX <= minX ? getScreenWidth() / 2.0f : MathUtils.clamp(screenX, minX, maxX);
        }
        // Animates from the current scale to the target, keeping the pivot fixed on screen.
        getZoomer().performZoom(pivotX, pivotY, this.zoomScale, targetZoomScale, ZOOM_ANIMATION_MS);
    }

    /**
     * Measures again only children that requested layout, so scroll frames do not re-measure every
     * page.
     */
    private final void remeasureIfNeeded(PageLayout child) {
        if (child.isLayoutRequested()) {
            measureChild(child, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
        }
    }

    /**
     * Rescales the strip by the ratio of new to old scale, then scrolls it so the anchored PDF
     * point returns under the focus. Returning early for an unchanged scale skips a redundant
     * layout pass.
     */
    private final void scaleTo(float zoomScale, float focusX, float focusY) {
        if (zoomScale == this.zoomScale) {
            return;
        }
        // For example, going from 1.0 to 1.5 gives a ratio of 1.5 for every dimension.
        float ratio = zoomScale / this.zoomScale;
        this.zoomScale = zoomScale;
        // Page spacing is not scaled, only the pages themselves.
        switch (getScrollDirection()) {
            case VERTICAL:
                this.layoutWidth *= ratio;
                // Spacing is taken out before scaling and added back afterwards. With three pages,
                // spacing 20, height 2440 and ratio 1.5, the result is (2440 - 40) × 1.5 + 40 =
                // 3640.
                this.layoutHeight = (this.layoutHeight - (getDocument().getPageCount() - 1) * getPageSpacing()) * ratio;
                this.layoutHeight += (getDocument().getPageCount() - 1) * getPageSpacing();
                break;
            case HORIZONTAL:
                this.layoutWidth = ((this.layoutWidth - (getDocument().getPageCount() - 1) * getPageSpacing()) * ratio) + ((getDocument().getPageCount() - 1) * getPageSpacing());
                this.layoutHeight *= ratio;
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        // Projects the current focus into PDF coordinates of the focused page. Its offset from the
        // anchored PDF point, converted back to view size, is how far the strip must shift.
        PointF pointF = new PointF(focusX, focusY);
        getDocumentView().getPdfToDocumentViewTransformation(this.focusedPage, getTempMatrix());
        TransformationUtils.convertViewPointToPdfPoint(pointF, getTempMatrix());
        float driftX = TransformationUtils.transformSize(pointF.x - getFocusedPdfPoint().x, getTempMatrix());
        float driftY = TransformationUtils.transformSize(pointF.y - getFocusedPdfPoint().y, getTempMatrix());
        this.layoutScroller.forceFinished(true);
        // Applies the drift as an instant scroll. The y term is negated because PDF y grows upward
        // while view y grows downward.
        this.layoutScroller.startScroll(this.layoutX, this.layoutY, MathKt.roundToInt(driftX), -MathKt.roundToInt(driftY), 0);
        // Applied right away so the strip is already in place when the children are laid out
        // below.
        applyLayoutScrollerOffset();
        this.scrolledDuringScale = true;
        // Page sizes change with the scale, so every child is measured and laid out again, not
        // just those that requested layout.
        for (final PageLayout pageLayout : getDocumentView().getChildren()) {
            measureChild(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(pageLayout);
            pageLayout.postInvalidateOnAnimation();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean computeScroll() {
        if (applyLayoutScrollerOffset()) {
            this.scrolledDuringScale = false;
            for (final PageLayout pageLayout : getDocumentView().getChildren()) {
                remeasureIfNeeded(pageLayout);
                layoutChild(pageLayout);
            }
            return true;
        }
        // Once the Scroller is idle, reports a move made by scaleTo exactly once, because the flag
        // is cleared here.
        boolean scrolled = this.scrolledDuringScale;
        this.scrolledDuringScale = false;
        return scrolled;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getAdapterIndex(int screenX, int screenY) {
        switch (getScrollDirection()) {
            case VERTICAL:
                return getPageIndex(screenX, screenY);
            case HORIZONTAL:
                int firstPageIndex = getPageIndexConverter().getPageIndexFromAdapterIndex(0);
                int lastPageIndex = getPageIndexConverter().getPageIndexFromAdapterIndex(ArraysKt.getLastIndex(this.pages));
                // The first page starts at or right of the screen's left edge, so it is the page
                // in view.
                if (getPageX(firstPageIndex) >= 0) {
                    return 0;
                }
                int pageX = getPageX(lastPageIndex);
                // The last page's right edge is on screen, so the last adapter slot is chosen.
                if (getPageWidth(lastPageIndex) + pageX <= getScreenWidth()) {
                    return ArraysKt.getLastIndex(this.pages);
                }
                // screenX shifts the probe away from the screen center.
                int centerX = (getScreenWidth() / 2) + screenX;
                if (centerX < getPageX(firstPageIndex)) {
                    return 0;
                }
                // Binary search for the last adapter index whose page starts at or before the screen center.
                int lastIndex = ArraysKt.getLastIndex(this.pages);
                int low = 0;
                while (low < lastIndex) {
                    int mid = (low + lastIndex + 1) >>> 1;
                    if (getPageX(getPageIndexConverter().getPageIndexFromAdapterIndex(mid)) <= centerX) {
                        low = mid;
                    } else {
                        lastIndex = mid - 1;
                    }
                }
                return low;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getAvailableHeightForPage(int pageIndex) {
        return getScreenHeight();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getAvailableWidthForPage(int pageIndex) {
        return getScreenWidth();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getHorizontalScrollbarOffset() {
        // Scrollbar offset is the negated origin; a strip scrolled to layoutX = -300 reports 300.
        return -this.layoutX;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getHorizontalScrollbarRange() {
        // Range is the strip extent that can scroll plus one screen: a strip 1500 wide on a 1080
        // screen gives 420 + 1080 = 1500.
        return -getMinScrollX() + getScreenWidth();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getMaxScrollX() {
        switch (getScrollDirection()) {
            case VERTICAL:
                return Math.max(0, getScreenWidth() - ((int) this.layoutWidth));
            case HORIZONTAL:
                return this.layoutWidth <= getScreenWidth() ? (int) ((getScreenWidth() - this.layoutWidth) / 2.0f) : 0;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getMaxScrollY() {
        switch (getScrollDirection()) {
            case VERTICAL:
                return this.layoutHeight <= getScreenHeight() ? (int) ((getScreenHeight() - this.layoutHeight) / 2.0f) : this.maxScrollYInset;
            case HORIZONTAL:
                return Math.max(this.maxScrollYInset, getScreenHeight() - ((int) this.layoutHeight));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getPageHeight(int pageIndex) {
        // Scaled by the single zoom scale and truncated to whole pixels.
        return (int) (getPageSizes().get(pageIndex).height * this.zoomScale);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getPageIndex(int screenX, int screenY) {
        switch (getScrollDirection()) {
            case VERTICAL:
                if (getPageY(0) >= 0) {
                    return 0;
                }
                int pageY = getPageY(ArraysKt.getLastIndex(this.pages));
                if (getPageHeight(ArraysKt.getLastIndex(this.pages)) + pageY <= getScreenHeight()) {
                    return ArraysKt.getLastIndex(this.pages);
                }
                int centerY = (getScreenHeight() / 2) + screenY;
                // Guards against a center still above the first page, which the search below would
                // otherwise also resolve to 0.
                if (centerY < getPageY(0)) {
                    return 0;
                }
                // Binary search for the last page that starts at or before the screen center.
                int lastIndex = ArraysKt.getLastIndex(this.pages);
                int low = 0;
                while (low < lastIndex) {
                    int mid = (low + lastIndex + 1) >>> 1;
                    // With tops at -900, 0 and 900 on a 1920-high screen and centerY 960, mid 1
                    // qualifies and mid 2 also does, so page 2 is returned.
                    if (getPageY(mid) <= centerY) {
                        low = mid;
                    } else {
                        lastIndex = mid - 1;
                    }
                }
                return low;
            case HORIZONTAL:
                // Horizontal mode resolves the adapter slot first and maps it to a page index.
                return getPageIndexConverter().getPageIndexFromAdapterIndex(getAdapterIndex(screenX, screenY));
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getPageWidth(int pageIndex) {
        return (int) (getPageSizes().get(pageIndex).width * this.zoomScale);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getPageX(int pageIndex) {
        switch (getScrollDirection()) {
            case VERTICAL:
                return Math.max(0, (int) ((this.layoutWidth - (getPageSizes().get(pageIndex).width * this.zoomScale)) / 2.0f)) + this.layoutX;
            case HORIZONTAL:
                int adapterIndexFromPageIndex = getPageIndexConverter().getAdapterIndexFromPageIndex(pageIndex);
                // With page widths 600 and spacing 20, slot 1 has offset 620; at scale 2 this
                // gives (620 - 20) × 2 + 20 = 1220, plus layoutX.
                return MathKt.roundToInt((((this.pages[adapterIndexFromPageIndex] - (getPageSpacing() * adapterIndexFromPageIndex)) * this.zoomScale) + (getPageSpacing() * adapterIndexFromPageIndex)) + this.layoutX);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getPageY(int pageIndex) {
        switch (getScrollDirection()) {
            case VERTICAL:
                // Same spacing-preserving scaling as the horizontal branch of getPageX, applied to
                // vertical offsets indexed by page.
                return MathKt.roundToInt((((this.pages[pageIndex] - (getPageSpacing() * pageIndex)) * this.zoomScale) + (getPageSpacing() * pageIndex)) + this.layoutY);
            case HORIZONTAL:
                // Horizontal mode centers each page within the strip height, never above the strip
                // top.
                return Math.max(0, (int) ((this.layoutHeight - (getPageSizes().get(pageIndex).height * this.zoomScale)) / 2.0f)) + this.layoutY;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getSiblingPageIndex(int pageIndex) {
        return -1;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public Size getUnscaledPageSize(int pageIndex) {
        return getPageSizes().get(pageIndex);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getVerticalScrollbarOffset() {
        return -this.layoutY;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getVerticalScrollbarRange() {
        // Scrollable height plus one screen, computed the same way as the horizontal range.
        return -getMinScrollY() + getScreenHeight();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getViewportX(int pageIndex) {
        // Each page's viewport starts at 0 along both axes.
        return 0;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public int getViewportY(int pageIndex) {
        return 0;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public RectF getVisibleScreenRect() {
        RectF screenRect = new RectF();
        screenRect.left = (float) getDocumentView().getScrollX() - this.layoutX;
        screenRect.top = (float) getDocumentView().getScrollY() - this.layoutY;
        screenRect.right = screenRect.left + getScreenWidth();
        screenRect.bottom = screenRect.top + getScreenHeight();
        return screenRect;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public float getZoomScale(int pageIndex) {
        return this.zoomScale;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void layoutChild(PageLayout child) {
        State state = child.getState();
        if (state == null) {
            return;
        }
        int pageIndex = state.getPageIndex();
        int pageX = getPageX(pageIndex);
        int pageY = getPageY(pageIndex);
        child.layout(pageX, pageY, getPageWidth(pageIndex) + pageX, getPageHeight(pageIndex) + pageY);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void measureChild(PageLayout child, int widthMeasureSpec, int heightMeasureSpec) {
        State state = child.getState();
        if (state == null) {
            return;
        }
        int pageIndex = state.getPageIndex();
        int pageWidth = getPageWidth(pageIndex);
        int pageHeight = getPageHeight(pageIndex);
        child.measure(View.MeasureSpec.makeMeasureSpec(pageWidth, widthMeasureSpec), View.MeasureSpec.makeMeasureSpec(pageHeight, heightMeasureSpec));
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onDoubleTap(int screenX, int screenY) {
        int lookupX = screenX - (getScreenWidth() / 2);
        int lookupY = screenY - (getScreenHeight() / 2);
        PageLayout childWithPageIndex = getDocumentView().getChildWithPageIndex(getPageIndex(lookupX, lookupY));
        if (childWithPageIndex != null) {
            State state = childWithPageIndex.getState();
            if (state != null) {
                int pageIndex = state.getPageIndex();
                // At the default scale a smart zoom onto the text block under the tap is tried
                // first, with the standard zoom-in as fallback.
                if (this.zoomScale == getDefaultZoomScale()) {
                    // Tap position in page coordinates: the view's scroll plus the tap, minus the
                    // page origin.
                    PageTextBlockLookupRequest request = UtilityKt.createPageTextBlockLookupRequest(childWithPageIndex, (getDocumentView().getScrollX() + screenX) - getPageX(pageIndex), (getDocumentView().getScrollY() + screenY) - getPageY(pageIndex));
                    return trySmartZoomOrFallback$viewer(request != null ? CollectionsKt.listOf(request) : CollectionsKt.emptyList(), () -> {
                        performDefaultDoubleTapZoom(screenX, screenY);
                        return Unit.INSTANCE;
                    });
                }
            }
        }
        // Reached when no child or state exists at the tap, or when the scale is not the default.
        if (this.zoomScale == getDefaultZoomScale()) {
            performDefaultDoubleTapZoom(screenX, screenY);
        } else {
            // Away from the default scale, a double tap zooms back to it with a pivot that lands
            // the strip centered on the cross axis.
            float pivotX = screenX;
            float pivotY = screenY;
            if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
                // Divides the strip size by the current scale and computes the offset that would
                // center it. The Zoomer then derives a pivot mapping the current span onto that
                // centered target span.
                float unscaledHeight = this.layoutHeight / this.zoomScale;
                float targetTop = (getScreenHeight() - unscaledHeight) / 2.0f;
                float layoutTop = this.layoutY;
                pivotY = Zoomer.Companion.calculateZoomOutPivot(targetTop, unscaledHeight + targetTop, layoutTop, this.layoutHeight + layoutTop);
            } else {
                float unscaledWidth = this.layoutWidth / this.zoomScale;
                float targetLeft = (getScreenWidth() - unscaledWidth) / 2.0f;
                float layoutLeft = this.layoutX;
                pivotX = Zoomer.Companion.calculateZoomOutPivot(targetLeft, unscaledWidth + targetLeft, layoutLeft, this.layoutWidth + layoutLeft);
            }
            // Only the cross-axis pivot is recomputed; the scroll-axis pivot stays at the tap.
            getZoomer().performZoom(pivotX, pivotY, this.zoomScale, getDefaultZoomScale(), ZOOM_ANIMATION_MS);
        }
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onDown() {
        invalidatePendingSmartZoom();
        setLastTouchWasZooming(false);
        setTouching(true);
        this.layoutScroller.forceFinished(true);
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onFling(int velocityX, int velocityY, boolean nestedScroll) {
        if (getLastTouchWasZooming() && !nestedScroll) {
            return false;
        }
        this.layoutScroller.forceFinished(true);
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            // When the strip fits the screen on the cross axis, diagonal flings lose their
            // cross-axis component.
            if (getScreenHeight() > this.layoutHeight && velocityX != 0 && velocityY != 0) {
                velocityY = 0;
            }
        } else if (getScreenWidth() > this.layoutWidth && velocityX != 0 && velocityY != 0) {
            velocityX = 0;
        }
        // onFling and onScroll both negate the incoming deltas before moving the origin. The
        // Scroller produces the frames that computeScroll applies.
        fling(this.layoutScroller, this.layoutX, this.layoutY, -velocityX, -velocityY);
        getDocumentView().postInvalidateOnAnimation();
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onScale(float scaleFactor, float focusX, float focusY) {
        setZooming(true);
        this.lastFocusX = focusX;
        this.lastFocusY = focusY;
        scaleTo(MathUtils.clamp(this.zoomScale * scaleFactor, getMinZoomScale(), getMaxZoomScale()), this.lastFocusX, this.lastFocusY);
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onScaleBegin(float scaleFactor, float focusX, float focusY) {
        setLastTouchWasZooming(true);
        setZooming(true);
        this.startFocusX = focusX;
        this.startFocusY = focusY;
        this.lastFocusX = focusX;
        this.lastFocusY = focusY;
        this.focusedPage = getCurrentPageIndex();
        anchorFocusedPdfPoint(focusX, focusY);
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void onScaleEnd(float scaleFactor) {
        if (Math.abs(this.zoomScale - getDefaultZoomScale()) < 0.1f) {
            anchorFocusedPdfPoint(this.lastFocusX, this.lastFocusY);
            scaleTo(getDefaultZoomScale(), this.lastFocusX, this.lastFocusY);
            // Restores the constructor's sizes, discarding drift from the repeated ratio
            // multiplications.
            this.layoutWidth = this.origLayoutWidth;
            this.layoutHeight = this.origLayoutHeight;
        }
        for (final PageLayout pageLayout : getDocumentView().getChildren()) {
            measureChild(pageLayout, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY);
            layoutChild(pageLayout);
            pageLayout.postInvalidateOnAnimation();
        }
        // onDoubleTap zooms back to the default scale when the current scale differs from it.
        // Zooming stays set until that animation takes over.
        if (this.zoomScale < getDefaultZoomScale()) {
            // Zoomed out below the default: zoom back in around the gesture's start point.
            getDocumentView().postDelayed(() -> onDoubleTap((int) this.startFocusX, (int) this.startFocusY), 50L);
            setZooming(true);
        } else if (!isTouching()) {
            setZooming(false);
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public boolean onScroll(int dx, int dy) {
        this.layoutScroller.forceFinished(true);
        boolean horizontal = getScrollDirection() == PageScrollDirection.HORIZONTAL;
        int deltaX = !horizontal && getScreenWidth() >= this.layoutWidth ? 0 : dx;
        int deltaY = horizontal && getScreenHeight() >= this.layoutHeight ? 0 : dy;
        // An instant scroll; the next computeScroll applies it and clamps it to the scroll range.
        this.layoutScroller.startScroll(this.layoutX, this.layoutY, -deltaX, -deltaY, 0);
        getDocumentView().postInvalidateOnAnimation();
        return true;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void onUp(boolean nestedScroll) {
        super.onUp(nestedScroll);
        if (nestedScroll) {
            setZooming(false);
            setTouching(false);
            postSnapToPage();
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void scrollBy(int dx, int dy, int duration) {
        // The move plays out over duration on later computeScroll frames.
        this.layoutScroller.startScroll(this.layoutX, this.layoutY, MathKt.roundToInt(getScreenWidth() / 2.0f) + (-dx), MathKt.roundToInt(getScreenHeight() / 2.0f) + (-dy), duration);
        getDocumentView().postInvalidateOnAnimation();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void scrollTo(RectF rect, int pageIndex, long duration, boolean force) {
        RectF viewRect = new RectF(rect);
        TransformationUtils.convertPdfRectToViewRect(viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
        RectF visiblePageRect = getVisiblePageRect();
        // Shifts the rectangle by the offset between the target page and the current page, so it
        // can be compared with the current page's visible rectangle.
        viewRect.offset(getPageX(pageIndex) - getPageX(getCurrentPageIndex()), getPageY(pageIndex) - getPageY(getCurrentPageIndex()));
        if (force || !visiblePageRect.contains(viewRect)) {
            float widthRatio = visiblePageRect.width() / viewRect.width();
            float heightRatio = visiblePageRect.height() / viewRect.height();
            float zoomScale = getZoomScale(pageIndex);
            // With a visible width of 1000, a rectangle 500 wide and scale 2, the width ratio
            // gives 4 but the minimum keeps 2; a rectangle 4000 wide gives 0.5.
            float fittedScale = Math.min(zoomScale, Math.min(widthRatio * zoomScale, heightRatio * zoomScale));
            float newScale = MathUtils.clamp(fittedScale, Math.max(getMinZoomScale(), getDefaultZoomScale()), getMaxZoomScale());
            zoomTo((int) rect.centerX(), (int) rect.centerY(), pageIndex, newScale, duration, DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY);
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void setPage(int pageIndex) {
        setPage(pageIndex, Math.abs(pageIndex - getCurrentPageIndex()) <= 2);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void setPage(int pageIndex, boolean animated) {
        this.layoutScroller.forceFinished(true);
        switch (getScrollDirection()) {
            case VERTICAL:
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, 0, -getPageY(pageIndex), animated ? ANIM_SNAP_MS : 0);
                break;
            case HORIZONTAL:
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, -getPageX(pageIndex), 0, animated ? ANIM_SNAP_MS : 0);
                if (!animated) {
                    // Horizontal jumps move the origin immediately, while vertical ones wait for
                    // computeScroll.
                    this.layoutX = this.layoutScroller.getFinalX();
                    break;
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        getDocumentView().postInvalidateOnAnimation();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void setPageForZooming(int pageIndex) {
        this.layoutScroller.forceFinished(true);
        switch (getScrollDirection()) {
            case VERTICAL:
                int pageY = getPageY(pageIndex);
                // With pageY 2000, a page 1600 high and a view 1000 high, the scroll delta is
                // -(2000 + 300).
                int height = (getPageHeight(pageIndex) - getDocumentView().getHeight()) / 2;
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, 0, -(pageY + height), 0);
                this.layoutY = this.layoutScroller.getFinalY();
                break;
            case HORIZONTAL:
                int pageX = getPageX(pageIndex);
                int width = (getPageWidth(pageIndex) - getDocumentView().getWidth()) / 2;
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, -(pageX + width), 0, 0);
                this.layoutX = this.layoutScroller.getFinalX();
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        computeScroll();
        getDocumentView().invalidate();
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void smartZoom(RectF rect, int pageIndex, long duration) {
        float targetScale = this.zoomScale * getScreenWidth() / rect.width();
        // Page position on screen, with the view's own scroll removed.
        float pageX = getPageX(pageIndex) - getDocumentView().getScrollX();
        float left = rect.left;
        float right = rect.right;
        Zoomer.Companion companion = Zoomer.Companion;
        float pivotX = companion.calculateZoomOutPivot(left + pageX, pageX + right, 0.0f, getScreenWidth());
        float pageY = getPageY(pageIndex) - getDocumentView().getScrollY();
        float top = rect.top;
        float bottom = rect.bottom;
        float pivotY = companion.calculateZoomOutPivot(top + pageY, pageY + bottom, 0.0f, getScreenHeight());
        getZoomer().performZoom(pivotX, pivotY, this.zoomScale, targetScale, duration);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public RectF snapRectToPage(RectF rect) {
        RectF rectF = new RectF(rect);
        int pageHeight = getPageHeight(getCurrentPageIndex());
        int pageWidth = getPageWidth(getCurrentPageIndex());
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL) {
            float top = rectF.top;
            // With page height 1000 and a rectangle spanning 100 to 1200, the shift is -min(100,
            // 200) = -100, which moves the top to 0.
            float dy = pageHeight < rectF.height() ? -(((rectF.height() - pageHeight) / 2.0f) + top) : -Math.min(top, Math.max(rectF.bottom - pageHeight, 0.0f));
            float right = rectF.right;
            rectF.offset(this.layoutWidth < right ? this.layoutWidth - right : -Math.min(rectF.left - this.layoutX, 0.0f), dy);
        } else {
            float bottom = rectF.bottom;
            float dy = this.layoutHeight < bottom ? this.layoutHeight - bottom : -Math.min(rectF.top - this.layoutY, 0.0f);
            float left = rectF.left;
            rectF.offset(pageWidth < rectF.width() ? -(((rectF.width() - pageWidth) / 2.0f) + left) : -Math.min(left, Math.max(rectF.right - pageWidth, 0.0f)), dy);
        }
        return rectF;
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void snapToPage(boolean animated) {
        if (getScrollDirection() == PageScrollDirection.HORIZONTAL && this.layoutHeight <= getScreenHeight()) {
            int centeredY = (getScreenHeight() - ((int) this.layoutHeight)) / 2;
            if (centeredY != this.layoutY) {
                this.layoutScroller.forceFinished(true);
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, 0, centeredY - this.layoutY, animated ? ANIM_SNAP_MS : 0);
                getDocumentView().postInvalidateOnAnimation();
                return;
            }
        } else if (getScrollDirection() == PageScrollDirection.VERTICAL && this.layoutWidth <= getScreenWidth()) {
            int centeredX = (getScreenWidth() - ((int) this.layoutWidth)) / 2;
            if (centeredX != this.layoutX) {
                this.layoutScroller.forceFinished(true);
                this.layoutScroller.startScroll(this.layoutX, this.layoutY, centeredX - this.layoutX, 0, animated ? ANIM_SNAP_MS : 0);
                getDocumentView().postInvalidateOnAnimation();
            }
        }
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomBy(int screenX, int screenY, int pageIndex, float zoomFactor, long duration) {
        zoomTo(screenX, screenY, pageIndex, this.zoomScale * zoomFactor, duration);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomTo(final int pdfX, final int pdfY, final int pageIndex, final float zoomScale, final long duration) {
        zoomTo(pdfX, pdfY, pageIndex, zoomScale, duration, 0L);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomTo(final int pdfX, final int pdfY, final int pageIndex, final float zoomScale, final long duration, long delay) {
        if (getCurrentPageIndex() != pageIndex) {
            setPageForZooming(pageIndex);
        } else {
            delay = 0;
        }
        getDocumentView().postDelayed(() -> {
            PointF pointF = new PointF(pdfX, pdfY);
            TransformationUtils.convertPdfPointToViewPoint(pointF, getPdfToPageLayoutTransformation(pageIndex, null));
            // Size of the page area that fills the screen at the target zoom scale.
            float relativeScale = zoomScale / this.zoomScale;
            // Page area that fills the screen at the target scale. A 1080×1920 screen going from
            // scale 1 to 2 gives a 540×960 rectangle around the point.
            int visibleWidth = (int) (getScreenWidth() / relativeScale);
            int visibleHeight = (int) (getScreenHeight() / relativeScale);
            float halfWidth = visibleWidth / 2.0f;
            float halfHeight = visibleHeight / 2.0f;
            zoomToPageRect(new RectF(pointF.x - halfWidth, pointF.y - halfHeight, pointF.x + halfWidth, pointF.y + halfHeight), pageIndex, duration);
        }, delay);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomTo(RectF pdfRect, final int pageIndex, final long duration) {
        if (getCurrentPageIndex() != pageIndex) {
            setPageForZooming(pageIndex);
            getDocumentView().post(() -> {
                RectF viewRect = new RectF();
                TransformationUtils.convertPdfRectToViewRect(pdfRect, viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
                zoomToPageRect(viewRect, pageIndex, duration);
            });
            return;
        }
        RectF viewRect = new RectF();
        TransformationUtils.convertPdfRectToViewRect(pdfRect, viewRect, getPdfToPageLayoutTransformation(pageIndex, null));
        zoomToPageRect(viewRect, pageIndex, duration);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomToPageRect(RectF rect, int pageIndex, long duration) {
        if (rect.width() == 0.0f) {
            return;
        }
        int pageX = getPageX(pageIndex);
        int pageY = getPageY(pageIndex);
        RectF screenRect = new RectF(0.0f, 0.0f, getScreenWidth(), getScreenHeight());
        rect.offset(pageX, pageY);
        getZoomer().performZoom(screenRect, rect, this.zoomScale, duration);
    }

    @Override // com.pspdfkit.internal.views.document.manager.LayoutManager
    public void zoomToScreenRect(RectF rect, long duration) {
        if (rect.width() == 0.0f) {
            return;
        }
        RectF screenRect = new RectF(0.0f, 0.0f, getScreenWidth(), getScreenHeight());
        rect.offset(this.layoutX, this.layoutY);
        getZoomer().performZoom(screenRect, rect, this.zoomScale, duration);
    }
}

package com.pspdfkit.internal.views.document.manager

import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.view.View
import android.widget.OverScroller
import android.widget.Scroller
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.document.PageIndexConverter
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.pageview.data.PageTextBlockLookupRequest
import com.pspdfkit.internal.views.page.pageview.data.UtilityKt
import com.pspdfkit.internal.views.utils.Zoomer
import com.pspdfkit.utils.Size
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sign

/**
 * A helper class for managing the specifics of viewing a document in double pages mode.
 *
 * @param view The [DocumentView] this manager is bound to.
 * @param screenWidth The width of the view for which we are managing pages.
 * @param screenHeight The height of the view for which we are managing pages.
 * @param zoomScale The default zoom level for given pages.
 * @param minZoomScale The min level of zoom the users will be able to set.
 * @param maxZoomScale The maximum level of zoom the users will be able to set.
 * @param pageSpacing The spacing between two viewports.
 * @param fitToScreen Indicates if the pages should be laid out to fill the available space entirely.
 * @param doublePageModeOnFirstPage Indicates if double page mode will be applied to the cover page
 * @param usePageGap Indicates if a gap is placed between the two facing pages.
 */
class DoublePaginatedLayoutManager(
    view: DocumentView,
    screenWidth: Int,
    screenHeight: Int,
    zoomScale: Float,
    minZoomScale: Float,
    maxZoomScale: Float,
    pageSpacing: Int,
    fitToScreen: Boolean,
    private val doublePageModeOnFirstPage: Boolean,
    usePageGap: Boolean,
    converter: PageIndexConverter,
    direction: PageScrollDirection,
) : LayoutManager(
    view,
    screenWidth,
    screenHeight,
    zoomScale,
    minZoomScale,
    maxZoomScale,
    pageSpacing,
    fitToScreen,
    converter,
    PageScrollMode.PER_PAGE,
    direction,
) {
    /**
     * LEFT and RIGHT are the halves of a spread. CENTER_SINGLE is a page with no partner, laid out
     * alone.
     */
    internal enum class PagePosition {
        LEFT, RIGHT, CENTER_SINGLE
    }

    /**
     * With no gap this is 0, so every gap term drops out.
     */
    private val pageGapWidthPx = if (usePageGap) ViewUtils.dpToPx(view.context, PAGE_GAP_SIZE_DP) else 0

    /**
     * Shared by both pages of the displayed spread.
     */
    private var currentDoublePageZoomScale = zoomScale

    /**
     * Each axis keeps its own halver so X and Y resize halving stay independent.
     */
    private val resizeHalverX = LayoutManager.ResizeHalver()
    private val resizeHalverY = LayoutManager.ResizeHalver()

    /**
     * Start of each viewport along the scroll axis, rebuilt by updateViewportPositions.
     */
    private var viewports = IntArray(0)

    /**
     * Set in onDown and used by scroll and fling to choose between moving the page and moving the
     * document.
     */
    private var canScrollDocumentPrev = false
    private var canScrollDocumentNext = false

    /**
     * Document scroll at touch down, from which onFling takes the starting spread.
     */
    private var onDownX = 0
    private var onDownY = 0

    /**
     * Makes computeScroll recompute currentPageIndex once after a pinch.
     */
    private var requestReadingCurrentPage = false

    /**
     * Offset of the spread within its viewport in pixels. It is negative when the zoomed spread
     * overflows the screen.
     */
    private var currentDoublePageViewportOffsetX = 0
    private var currentDoublePageViewportOffsetY = 0

    private val documentScroller: OverScroller
    private val pageScroller: Scroller

    init {
        // Get page sizes so that we can compute a double page size.
        initPageSizes()

        val context = view.context
        documentScroller = OverScroller(context)
        pageScroller = Scroller(context)

        // Compute the current page offset.
        zoomer = Zoomer(view, this)
        val position = getAdapterPagePosition(getLeftAdapterIndex(converter.getAdapterIndexFromPageIndex(currentPageIndex)))
        when (position) {
            PagePosition.LEFT -> {
                // Centers the scaled spread plus gap. Example: screen 1080, spread 1000 at zoom 1,
                // gap 20 gives 30. A spread wider than the screen starts at 0.
                currentDoublePageViewportOffsetX = ((screenWidth - getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale - pageGapWidthPx) / 2).toInt()
                if (currentDoublePageViewportOffsetX < 0) {
                    currentDoublePageViewportOffsetX = 0
                }
            }

            PagePosition.CENTER_SINGLE -> {
                currentDoublePageViewportOffsetX = (screenWidth - getPageWidth(currentPageIndex)) / 2
                if (currentDoublePageViewportOffsetX < 0) {
                    currentDoublePageViewportOffsetX = 0
                }
            }

            PagePosition.RIGHT -> currentDoublePageViewportOffsetX = 0
        }

        // Compute the Y offset for the double page.
        val doublePageHeight = (getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()
        // The baseline centers the current page within the spread's taller height, and the
        // remainder centers the spread on screen. Example: spread 1200, page 1000, screen 1500
        // gives 100 + 150 = 250.
        val baselineDoublePageOffsetY = (doublePageHeight - getPageHeight(currentPageIndex)) / 2
        var remainderDoublePageOffsetY = (screenHeight - doublePageHeight) / 2
        if (remainderDoublePageOffsetY < 0) {
            remainderDoublePageOffsetY = 0
        }
        currentDoublePageViewportOffsetY = baselineDoublePageOffsetY + remainderDoublePageOffsetY

        // Initialize the viewport positions.
        updateViewportPositions()
    }

    private fun allocateViewportPositions(pageCount: Int): IntArray {
        viewports = IntArray(pageCount)
        return viewports
    }

    /**
     * Both pages of the spread are tried, first page first. A secondPageIndex of -1 means there is
     * no sibling.
     */
    private fun buildSmartZoomRequests(
        firstPageIndex: Int,
        secondPageIndex: Int,
        touchPdfX: Int,
        touchPdfY: Int,
    ): List<PageTextBlockLookupRequest> {
        return buildList {
            createTextBlockLookupRequest(firstPageIndex, touchPdfX, touchPdfY)?.let {
                // Touched first page.
                add(it)
            }
            if (secondPageIndex != -1) {
                createTextBlockLookupRequest(secondPageIndex, touchPdfX, touchPdfY)?.let {
                    // Touched second page.
                    add(it)
                }
            }
        }
    }

    /**
     * The clamp rect runs from the negative overflow offset to the larger of the scaled spread
     * size and the screen size.
     */
    private fun clampScreenRectToPage(screenRect: RectF, pageIndex: Int) {
        val minPageOffsetX = min(currentDoublePageViewportOffsetX, 0)
        val minPageOffsetY = min(currentDoublePageViewportOffsetY, 0)
        val maxPageOffsetX = max((getDoublePageWidthUnscaled(pageIndex) * currentDoublePageZoomScale).toInt(), screenWidth)
        val maxPageOffsetY = max((getDoublePageHeightUnscaled(pageIndex) * currentDoublePageZoomScale).toInt(), screenHeight)
        val clampRect = RectF(minPageOffsetX.toFloat(), minPageOffsetY.toFloat(), maxPageOffsetX.toFloat(), maxPageOffsetY.toFloat())
        DrawingUtils.clampScreenRectToRect(screenRect, clampRect)
    }

    /**
     * Null when the page has no child view or the point lies outside it. The bounds include width
     * and height.
     */
    private fun createTextBlockLookupRequest(pageIndex: Int, screenX: Int, screenY: Int): PageTextBlockLookupRequest? {
        // Find the view that has the given page.
        val pageLayout = documentView.getChildWithPageIndex(pageIndex) ?: return null
        // Screen to page-local coordinates. Example: scrollX 2000, screenX 300, page x 2100 gives
        // 200.
        val relativeScreenX = documentView.scrollX + screenX - getPageX(pageIndex)
        val relativeScreenY = documentView.scrollY + screenY - getPageY(pageIndex)
        if (relativeScreenX >= 0 && relativeScreenX <= pageLayout.width && relativeScreenY >= 0 && relativeScreenY <= pageLayout.height) {
            return UtilityKt.createPageTextBlockLookupRequest(pageLayout, relativeScreenX, relativeScreenY)
        }
        return null
    }

    private fun finishPageScrolling() {
        pageScroller.forceFinished(true)
    }

    /**
     * Triggers a fling animation of the current page.
     *
     * @param velocityX Horizontal fling velocity in screen pixels.
     * @param velocityY Vertical fling velocity in screen pixels.
     */
    private fun fling(velocityX: Int, velocityY: Int) {
        LayoutManager.fling(pageScroller, currentDoublePageViewportOffsetX, currentDoublePageViewportOffsetY, velocityX, velocityY)
    }

    private val availableSpaceForViewport: Int
        /**
         * @return The dimension of the space we have available to position the given page.
         */
        get() = when (scrollDirection) {
            PageScrollDirection.HORIZONTAL -> screenWidth
            PageScrollDirection.VERTICAL -> screenHeight
        }

    /**
     * With RIGHT_EDGE binding the side comes from the adapter index parity, and the parity rule
     * flips with even/odd page count and cover mode. The first or last page may still come out
     * single. Other bindings use the page index rule.
     */
    private fun getAdapterPagePosition(adapterIndex: Int): PagePosition {
        // Consider the document's binding and offset the page index in the middle.
        val pageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex)
        if (document.pageBinding == PageBinding.RIGHT_EDGE) {
            val onLastPage: Boolean
            val onFirstPage: Boolean
            val position: PagePosition
            if (document.pageCount % 2 == 0) {
                // Even page count.
                if (doublePageModeOnFirstPage) {
                    // Determine the side of the page at the given adapter index.
                    position = if (adapterIndex % 2 == 0) PagePosition.LEFT else PagePosition.RIGHT
                    onFirstPage = false
                    onLastPage = false
                } else {
                    // Determine the side of the page at the given adapter index.
                    position = if (adapterIndex % 2 == 1) PagePosition.LEFT else PagePosition.RIGHT
                    onFirstPage = pageIndex == 0
                    onLastPage = pageIndex == documentView.pageCount - 1
                }
            } else {
                // Odd page count.
                if (doublePageModeOnFirstPage) {
                    // Determine the side of the page at the given adapter index.
                    position = if (adapterIndex % 2 == 1) PagePosition.LEFT else PagePosition.RIGHT
                    onFirstPage = false
                    onLastPage = pageIndex == documentView.pageCount - 1
                } else {
                    // Determine the side of the page at the given adapter index.
                    position = if (adapterIndex % 2 == 0) PagePosition.LEFT else PagePosition.RIGHT
                    onFirstPage = pageIndex == 0
                    onLastPage = false
                }
            }
            return if (onFirstPage || onLastPage) {
                PagePosition.CENTER_SINGLE
            } else {
                position
            }
        } else {
            return getPagePosition(pageIndex)
        }
    }

    /**
     * Gets the side of the spread the page is displayed on. [PagePosition.CENTER_SINGLE] if page
     * has no sibling
     *
     * @param pageIndex The page index.
     * @return The position of the given page within its spread.
     */
    private fun getPagePosition(pageIndex: Int): PagePosition {
        // With doublePageModeOnFirstPage, even indices are left pages (0|1, 2|3). Otherwise page 0
        // stands alone and odd indices are left pages (1|2, 3|4).
        val position = if (pageIndex % 2 == (if (doublePageModeOnFirstPage) 0 else 1)) PagePosition.LEFT else PagePosition.RIGHT
        val onFirstPage = pageIndex == 0 && !doublePageModeOnFirstPage
        // A left page with no page after it has no partner and is shown alone. Example: 5 pages in
        // cover mode pair as 0|1, 2|3, and 4 is single.
        val onLastPage = pageIndex == documentView.pageCount - 1 && position == PagePosition.LEFT
        return if (onFirstPage || onLastPage) {
            PagePosition.CENTER_SINGLE
        } else {
            position
        }
    }

    /**
     * @param pageIndex the page to compute the height from.
     * @return The unscaled height of the double page (the taller of the two pages, or the single
     * page's height if it has no sibling).
     */
    private fun getDoublePageHeightUnscaled(pageIndex: Int): Int {
        // The taller of the pair. Example: 800 and 1000 give 1000.
        val leftPageIndex = getLeftPageIndex(pageIndex)
        val rightPageIndex = getSiblingPageIndex(leftPageIndex)

        return if (rightPageIndex != -1) {
            // Use the maximal height between the two pages.
            max(pageSizes[leftPageIndex].height, pageSizes[rightPageIndex].height).toInt()
        } else {
            pageSizes[leftPageIndex].height.toInt()
        }
    }

    /**
     * @param pageIndex The page to compute the width from.
     * @return The unscaled width of the double page (the sum of both pages, or the single page's
     * width if it has no sibling).
     */
    private fun getDoublePageWidthUnscaled(pageIndex: Int): Int {
        // The gap is not included, so callers add pageGapWidthPx themselves.
        val leftPageIndex = getLeftPageIndex(pageIndex)
        val rightPageIndex = getSiblingPageIndex(leftPageIndex)

        return if (rightPageIndex != -1) {
            // Use the sum between the two pages.
            (pageSizes[leftPageIndex].width + pageSizes[rightPageIndex].width).toInt()
        } else {
            pageSizes[leftPageIndex].width.toInt()
        }
    }

    /**
     * @param pageIndex The page index.
     * @return The page index if it's on the left side of the two facing pages, otherwise the index
     * of the page on the left.
     */
    private fun getLeftPageIndex(pageIndex: Int): Int {
        return if (getPagePosition(pageIndex) == PagePosition.RIGHT) pageIndex - 1 else pageIndex
    }

    /**
     * @param adapterIndex The adapter index.
     * @return The adapter index if it's on the left side of the two facing pages, otherwise the index
     * of the page on the left.
     */
    private fun getLeftAdapterIndex(adapterIndex: Int): Int {
        return if (getAdapterPagePosition(adapterIndex) == PagePosition.RIGHT) adapterIndex - 1 else adapterIndex
    }

    /**
     * @param pageIndex The page index.
     * @return The y position of the page in the document.
     */
    private fun getPageYInternal(pageIndex: Int): Int {
        // Displayed pages use the live zoom and offset. Others are laid out as at default zoom,
        // centered on screen.
        val adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)
        val isPageCurrentlyDisplayed = isPageCurrentlyDisplayed(pageIndex)
        val reducedAreaHeight = (getDoublePageHeightUnscaled(pageIndex) * (if (isPageCurrentlyDisplayed) currentDoublePageZoomScale else defaultZoomScale)).toInt()
        val baselineDoublePageOffsetY = (reducedAreaHeight - getPageHeight(pageIndex)) / 2
        val remainderDoublePageOffsetY = if (isPageCurrentlyDisplayed) {
            currentDoublePageViewportOffsetY
        } else {
            max((screenHeight - reducedAreaHeight) / 2, 0)
        }
        val pageY = baselineDoublePageOffsetY + remainderDoublePageOffsetY
        return pageY + getViewportY(adapterIndex)
    }

    /**
     * @return The x and y coordinates that the current page must be settled on.
     */
    private val settlePageDest: Point
        get() {
            val gapWidth = if (isPageSingle(currentPageIndex)) 0 else pageGapWidthPx
            val pageWidth = (getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt() + gapWidth
            val pageHeight = (getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()
            // A spread narrower than the screen is centered. A wider one is clamped so no empty
            // space shows past its edges.
            val settleX = if (pageWidth <= screenWidth) {
                (screenWidth - pageWidth) / 2
            } else {
                MathUtils.clamp(currentDoublePageViewportOffsetX, minPageOffsetX, maxPageOffsetX)
            }
            val settleY = if (pageHeight <= screenHeight) {
                (screenHeight - pageHeight) / 2
            } else {
                MathUtils.clamp(currentDoublePageViewportOffsetY, minPageOffsetY, maxPageOffsetY)
            }
            return Point(settleX, settleY)
        }

    /**
     * @param pageIndex The page index.
     * @return The index of the taller of the two facing pages, otherwise the index
     * of the page on the left.
     */
    private fun getTallerPageIndex(pageIndex: Int): Int {
        var pageIndex = pageIndex
        pageIndex = getLeftPageIndex(pageIndex)
        val rightPage = getSiblingPageIndex(pageIndex)
        return if (rightPage == -1) {
            pageIndex
        } else if (getPageHeight(pageIndex) >= getPageHeight(rightPage)) {
            pageIndex
        } else {
            rightPage
        }
    }

    /**
     * @return The width occupied by the two pages scaled by the current zoom and the page gap, or only one page if there's no page gap
     */
    private val totalWidth: Int
        get() {
            val gapWidth = if (isPageSingle(currentPageIndex)) 0 else pageGapWidthPx
            return (getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt() + gapWidth
        }

    /**
     * The current page and its sibling share the live zoom; every other page uses the default
     * zoom.
     */
    private fun isPageCurrentlyDisplayed(pageIndex: Int): Boolean {
        return pageIndex == currentPageIndex || pageIndex == getSiblingPageIndex(currentPageIndex)
    }

    /**
     * @return `true` if the page has no sibling.
     */
    private fun isPageSingle(pageIndex: Int): Boolean {
        return getSiblingPageIndex(pageIndex) == -1
    }

    /**
     * Settled means the offset equals the settle destination and the zoom is not below default.
     */
    internal val isPageSettled: Boolean
        get() {
            val x = currentDoublePageViewportOffsetX
            val y = currentDoublePageViewportOffsetY
            val dest = settlePageDest
            val doesNotNeedSettlePageScroll = x != dest.x || y != dest.y
            return !isZoomedOut && !doesNotNeedSettlePageScroll
        }

    private val isViewportSettled: Boolean
        get() {
            val adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(getPageIndex(documentView.scrollX, documentView.scrollY))
            return isViewportSettled(getLeftAdapterIndex(adapterIndex))
        }

    private fun isViewportSettled(adapterIndex: Int): Boolean {
        val doesNotNeedScrollX = getViewportX(adapterIndex) != documentView.scrollX
        val doesNotNeedScrollY = getViewportY(adapterIndex) != documentView.scrollY
        return !doesNotNeedScrollX && !doesNotNeedScrollY
    }

    /**
     * Below default zoom, settlePage animates back to the default scale instead of centering.
     */
    private val isZoomedOut: Boolean
        get() = currentDoublePageZoomScale < defaultZoomScale

    /**
     * Zooms to 2.5 times the current scale. When the current zoom is 1, a pivot at least offset ×
     * k/(k-1) from each edge (k = target scale) keeps the zoomed spread's edges at or beyond the
     * screen edges. Example: offset 30, k 2.5, ratio 1.667, so the pivot stays within [50,
     * screenWidth - 50].
     */
    private fun performDefaultDoubleTapZoom(pdfX: Int, pdfY: Int) {
        val tappedZoomScale = currentDoublePageZoomScale * DOUBLE_TAP_ZOOM_FACTOR
        val currentPageX = currentDoublePageViewportOffsetX.toFloat()
        val zoomRatio = tappedZoomScale / (tappedZoomScale - 1.0f)

        val minDocumentX = (currentPageX * zoomRatio).toInt()
        val maxDocumentX = screenWidth - minDocumentX
        // If the allowed range is empty, the pivot falls back to the screen center.
        val clampedDocumentX = if (minDocumentX >= maxDocumentX) {
            screenWidth / 2
        } else {
            MathUtils.clamp(pdfX, minDocumentX, maxDocumentX)
        }

        val minDocumentY = (currentDoublePageViewportOffsetY * zoomRatio).toInt()
        val maxDocumentY = screenHeight - minDocumentY
        val clampedDocumentY = if (minDocumentY >= maxDocumentY) {
            screenHeight / 2
        } else {
            MathUtils.clamp(pdfY, minDocumentY, maxDocumentY)
        }

        zoomer.performZoom(
            clampedDocumentX.toFloat(),
            clampedDocumentY.toFloat(),
            currentDoublePageZoomScale,
            tappedZoomScale,
            ZOOM_ANIMATION_MS.toLong()
        )
    }

    /**
     * While zooming the raw scroller position is used. Otherwise it is clamped to the offset
     * bounds.
     */
    private fun readCurrPageXYFromScroller() {
        if (isZooming) {
            currentDoublePageViewportOffsetX = pageScroller.currX
            currentDoublePageViewportOffsetY = pageScroller.currY
        } else {
            currentDoublePageViewportOffsetX = MathUtils.clamp(pageScroller.currX, minPageOffsetX, maxPageOffsetX)
            currentDoublePageViewportOffsetY = MathUtils.clamp(pageScroller.currY, minPageOffsetY, maxPageOffsetY)
        }
    }

    private fun settlePage() {
        // If the page, if zoomed in, does not cover the entire screen, then smoothly animate it
        // horizontally and vertically so it is centered. If the page is zoomed out, then reset it to
        // the default zoom level.
        if (!isPageSettled) {
            if (isZoomedOut) {
                zoomer.performZoom(
                    screenWidth / 2.0f,
                    screenHeight / 2.0f,
                    currentDoublePageZoomScale,
                    defaultZoomScale,
                    ANIM_SNAP_MS.toLong()
                )
            } else {
                val oldX = currentDoublePageViewportOffsetX
                val oldY = currentDoublePageViewportOffsetY
                val dest = settlePageDest

                // A zero duration makes the next computeScroll jump straight to the destination.
                pageScroller.startScroll(oldX, oldY, dest.x - oldX, dest.y - oldY, 0)
                documentView.postInvalidateOnAnimation()
            }
        }
    }

    /**
     * Scroll the document view to its final resting position.
     *
     * @param animate `true` if the resettle should be animated.
     */
    private fun settleViewport(adapterIndex: Int, animate: Boolean) {
        // If the viewport is already present on a settled position, bail.
        if (isViewportSettled(adapterIndex)) {
            return
        }
        val diffX = getViewportX(adapterIndex) - documentView.scrollX
        val diffY = getViewportY(adapterIndex) - documentView.scrollY

        documentScroller.startScroll(
            documentView.scrollX,
            documentView.scrollY,
            diffX,
            diffY,
            if (animate) ANIM_SNAP_MS else 0
        )

        // Invalidate the view so that the new destination is animated to.
        documentView.postInvalidateOnAnimation()
    }

    /**
     * Determines if the document view should scroll when the page is scrolled by the provided
     * arguments. This will generally be `false` when the current page is either scrolled to the
     * top or bottom depending on the direction of the scroll.
     *
     * @param dX The distance in pixels to scroll along the x-axis.
     * @param dY The distance in pixels to scroll along the y-axis.
     * @return `true` if the document can be scrolled by the given deltas.
     */
    private fun shouldScrollDocument(dX: Int, dY: Int): Boolean {
        val delta = if (scrollDirection == PageScrollDirection.HORIZONTAL) dX else dY
        return canScrollDocumentPrev && delta < 0 || canScrollDocumentNext && delta > 0
    }

    /**
     * Viewport starts are indexed by position, and each entry is placed one screen plus spacing
     * after the entry two positions back, so both halves of a spread share a start. Example: 5
     * pages, cover mode off, screen 1080, spacing 20 gives [0, 1100, 1100, 2200, 2200]. With cover
     * mode on it gives [0, 0, 1100, 1100, 2200].
     */
    private fun updateViewportPositions() {
        val pageCount = document.pageCount
        val viewportPositions = allocateViewportPositions(pageCount)
        val dimension = availableSpaceForViewport
        if (pageCount > 0) {
            viewportPositions[0] = 0
            if (pageCount > 1) {
                var pageIndex = 1

                // Check if double page mode should be applied for the cover page.
                if (doublePageModeOnFirstPage) {
                    // The second page shares the first viewport.
                    pageIndex++
                    viewportPositions[1] = 0
                }

                // Initialize the other viewport positions.
                while (pageIndex < pageCount) {
                    viewportPositions[pageIndex] = viewportPositions[max(pageIndex - 2, 0)] + dimension + pageSpacing
                    pageIndex++
                }
            }
        }
        // This runs with the current page, which is always "currently displayed", so zoom and
        // offsets are kept and nothing is relaid out.
        setNewCurrentPage(currentPageIndex)
    }

    /**
     * @see zoomToPageRect
     * @see zoomToScreenRect
     */
    private fun zoomToPageRectImpl(pageRect: RectF, pageIndex: Int, duration: Long, snapVisibleRect: Boolean) {
        val adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)

        val finalScreenRect = RectF(0f, 0f, screenWidth.toFloat(), screenHeight.toFloat())
        // Moves the rect from page-local into viewport-local coordinates.
        pageRect.offset((getPageX(pageIndex) - getViewportX(adapterIndex)).toFloat(), (getPageY(pageIndex) - getViewportY(adapterIndex)).toFloat())

        if (snapVisibleRect) {
            clampScreenRectToPage(pageRect, pageIndex)
        }

        zoomer.performZoom(finalScreenRect, pageRect, currentDoublePageZoomScale, duration)
    }

    /**
     * Any running page scroll is stopped, then half of the size change is applied.
     */
    override fun adjustPageScrollPositionForResize(dW: Int, dH: Int) {
        finishPageScrolling()
        // Shift the page offsets by half of the change in view dimensions.
        currentDoublePageViewportOffsetX += resizeHalverX.half(dW)
        currentDoublePageViewportOffsetY += resizeHalverY.half(dH)
    }

    /**
     * Returns true while a scroller step was applied, so the caller keeps animating. Document
     * scrolling takes priority, and the page scroller only runs once the viewport is settled or a
     * zoom is in progress.
     */
    override fun computeScroll(): Boolean {
        // Update the current page based on the current scroll.
        if ((!isZooming || requestReadingCurrentPage) && isTouching) {
            requestReadingCurrentPage = false
            currentPageIndex = currentPageBasedOnCurrentScroll
        }
        if (documentScroller.computeScrollOffset()) {
            val clampedScrollX = MathUtils.clamp(documentScroller.currX, 0, getMaxScrollX())
            val clampedScrollY = MathUtils.clamp(documentScroller.currY, 0, getMaxScrollY())

            documentView.scrollTo(clampedScrollX, clampedScrollY)
            documentView.notifyIfPageChanged(getPageIndex(clampedScrollX, clampedScrollY))

            return true
        } else {
            val pageIndex = getPageIndex(documentView.scrollX, documentView.scrollY)
            val adapterIndex = getLeftAdapterIndex(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex))
            val doublePageIndex = getSiblingPageIndex(pageIndex)

            // check if there's a new page to be drawn as current page
            val currentPageChanged = currentPageIndex == pageIndex
            val siblingPageChanged = doublePageIndex != -1 && currentPageIndex == doublePageIndex
            val currentViewportSettled = isViewportSettled(adapterIndex)
            // The scroll rests exactly on a viewport start and neither page of that spread is
            // current yet, so that spread becomes the current one.
            if (currentViewportSettled && !currentPageChanged && !siblingPageChanged) {
                setNewCurrentPage(pageIndex)
                documentView.notifyIfZoomed()
                documentView.postInvalidateOnAnimation()
                return false
            } else {
                documentView.notifyIfZoomed()

                if (pageScroller.computeScrollOffset() && (currentViewportSettled || isZooming)) {
                    readCurrPageXYFromScroller()

                    // Both pages of the spread are positioned from the shared offset, so both must
                    // be relaid out after it changes.
                    documentView.getChildWithPageIndex(currentPageIndex)?.let {
                        layoutChild(it)
                    }
                    documentView.getChildWithPageIndex(getSiblingPageIndex(currentPageIndex))?.let {
                        layoutChild(it)
                    }
                    return true
                } else {
                    if (!isZooming) {
                        if (requestReadingCurrentPage) {
                            requestReadingCurrentPage = false
                            currentPageIndex = currentPageBasedOnCurrentScroll
                        }
                    }
                }
            }

            return false
        }
    }

    /**
     * Probes the point half a screen into the view along the scroll axis. Example with adapter and
     * page indices equal, viewports [0, 1100, 1100, 2200, 2200] and documentX 600: position 1140
     * falls in entry 2, and its left partner is 1. The last entry matches any position reached. An
     * empty array keeps the current page's adapter index.
     */
    override fun getAdapterIndex(documentX: Int, documentY: Int): Int {
        val position = scrollDirection.let { if (it == PageScrollDirection.HORIZONTAL) (screenWidth / 2 + documentX) else documentY + screenHeight / 2 }
        var adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(currentPageIndex)

        // Cap the search to the actual viewport count.
        val viewportCount = viewports.size
        for (i in 0 until viewportCount) {
            // Loop until we find the viewport index that the position belongs to.
            if (i == viewports.lastIndex || viewports[i] <= position && position < viewports[i + 1]) {
                // This means the position is between the viewport start and the next.
                adapterIndex = i
                break
            }
        }

        return getLeftAdapterIndex(adapterIndex)
    }

    override fun getAvailableHeightForPage(pageIndex: Int): Int {
        return screenHeight
    }

    /**
     * @param pageIndex The index of the page whose available width to compute.
     * @return The view width the half page can actually use.
     */
    override fun getAvailableWidthForPage(pageIndex: Int): Int {
        // Each half of a spread gets (screen - gap) / 2. Example: 1080 and 20 give 530.
        return if (getAdapterPagePosition(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)) == PagePosition.CENTER_SINGLE) {
            screenWidth
        } else {
            (screenWidth - pageGapWidthPx) / 2
        }
    }

    /**
     * The scrollbar follows document scroll at zoom 1 and the negated page offset above 1. Below 1
     * it stays at 0. These compare against 1, not defaultZoomScale.
     */
    override val horizontalScrollbarOffset: Int get() {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> when {
                    currentDoublePageZoomScale < 1f -> 0
                    currentDoublePageZoomScale == 1f -> max(documentView.scrollX, 0)
                    else -> -currentDoublePageViewportOffsetX
                }

                PageScrollDirection.VERTICAL -> if (currentDoublePageZoomScale > 1) -currentDoublePageViewportOffsetX else 0
            }
        }
    }

    override val horizontalScrollbarRange: Int get() {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> when {
                    currentDoublePageZoomScale < 1f -> 0
                    currentDoublePageZoomScale == 1f -> getMaxScrollX() + screenWidth
                    else -> maxPageOffsetX + screenWidth - minPageOffsetX
                }

                PageScrollDirection.VERTICAL -> screenWidth + if (currentDoublePageZoomScale > 1) maxPageOffsetX - minPageOffsetX else 0
            }
        }
    }

    /**
     * Room to the right when the spread is narrower than the screen, else 0. Example: 1080 screen,
     * 1000 spread plus 20 gap gives 60.
     */
    internal val maxPageOffsetX: Int
        get() {
            val gapWidth = if (isPageSingle(currentPageIndex)) 0 else pageGapWidthPx
            return max((screenWidth - getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale - gapWidth).toInt(), 0)
        }

    internal val maxPageOffsetY: Int
        get() = max((screenHeight - getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt(), 0)

    /**
     * The cross axis never scrolls. The last index is treated as the final viewport start.
     */
    override fun getMaxScrollX(): Int {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> getViewportX(document.pageCount - 1)
                PageScrollDirection.VERTICAL -> 0
            }
        }
    }

    override fun getMaxScrollY(): Int {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> 0
                PageScrollDirection.VERTICAL -> getViewportY(document.pageCount - 1)
            }
        }
    }

    /**
     * Negative overflow when the spread is wider than the screen. Example: 2000 plus 20 on 1080
     * gives -940, so the offset ranges over [-940, 0].
     */
    internal val minPageOffsetX: Int
        get() {
            return min((screenWidth - getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale - (if (isPageSingle(currentPageIndex)) 0 else pageGapWidthPx)).toInt(), 0)
        }

    internal val minPageOffsetY: Int
        get() = min((screenHeight - getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt(), 0)

    /**
     * Only when zoomed visibly above default (the 0.01 margin absorbs float noise) does the page
     * under the screen's horizontal center become current. Example: offset -600, left width 1000,
     * screen 1080: 1000 > 600 + 540 fails, so the right page is current.
     */
    private val currentPageBasedOnCurrentScroll: Int
        get() {
            val currentLeftPageIndex = getLeftPageIndex(currentPageIndex)
            val currentRightPageIndex = getSiblingPageIndex(currentLeftPageIndex)
            return if (currentRightPageIndex != -1 && currentDoublePageZoomScale > defaultZoomScale + 0.01f) {
                if (currentDoublePageViewportOffsetX > 0) {
                    if (getPageWidth(currentLeftPageIndex) + currentDoublePageViewportOffsetX > screenWidth / 2) {
                        currentLeftPageIndex
                    } else {
                        currentRightPageIndex
                    }
                } else {
                    if (getPageWidth(currentLeftPageIndex) > -currentDoublePageViewportOffsetX + screenWidth / 2) {
                        currentLeftPageIndex
                    } else {
                        currentRightPageIndex
                    }
                }
            } else {
                currentLeftPageIndex
            }
        }

    override fun getPageHeight(pageIndex: Int): Int {
        val zoomScale = if (isPageCurrentlyDisplayed(pageIndex)) currentDoublePageZoomScale else defaultZoomScale
        return (pageSizes[pageIndex].height * zoomScale).toInt()
    }

    override fun getPageIndex(documentX: Int, documentY: Int): Int {
        val adapterIndex = getAdapterIndex(documentX, documentY)
        val pageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(adapterIndex)
        return getLeftPageIndex(pageIndex)
    }

    override fun getPageWidth(pageIndex: Int): Int {
        val zoomScale = if (isPageCurrentlyDisplayed(pageIndex)) currentDoublePageZoomScale else defaultZoomScale
        return (pageSizes[pageIndex].width * zoomScale).toInt()
    }

    /**
     * Left and single pages use the live offset while displayed, and a default-zoom centered
     * position otherwise. A right page is always placed after its left partner's scaled width plus
     * the gap.
     */
    override fun getPageX(pageIndex: Int): Int {
        val adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)
        val isPageCurrentlyDisplayed = isPageCurrentlyDisplayed(pageIndex)
        val reducedViewportOffset: Int
        when (getAdapterPagePosition(adapterIndex)) {
            PagePosition.LEFT -> if (isPageCurrentlyDisplayed) {
                reducedViewportOffset = currentDoublePageViewportOffsetX
            } else {
                val leftX = (screenWidth - defaultZoomScale * getDoublePageWidthUnscaled(pageIndex) - pageGapWidthPx) / 2
                reducedViewportOffset = if (leftX >= 0) {
                    leftX.toInt()
                } else {
                    0
                }
            }

            PagePosition.CENTER_SINGLE -> if (isPageCurrentlyDisplayed) {
                reducedViewportOffset = currentDoublePageViewportOffsetX
            } else {
                val leftX = (screenWidth - getPageWidth(pageIndex)) / 2
                reducedViewportOffset = if (leftX >= 0) {
                    leftX
                } else {
                    0
                }
            }

            PagePosition.RIGHT -> {
                // This relies on a right page's partner sitting at the previous adapter index.
                val leftAdapterIndex = adapterIndex - 1
                val leftPageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(leftAdapterIndex)

                // Offset the page x by the left page width and the spacing between the two.
                val leftPageOffset = getPageX(leftPageIndex) - getViewportX(leftAdapterIndex)
                reducedViewportOffset = leftPageOffset + getPageWidth(leftPageIndex) + pageGapWidthPx
            }
        }
        return getViewportX(adapterIndex) + reducedViewportOffset
    }

    /**
     * In vertical mode, a page before the current spread whose unscaled spread height exceeds the
     * screen is moved up by the excess. Example: spread height 2000, screen 1500 moves it up by
     * 500.
     */
    override fun getPageY(pageIndex: Int): Int {
        val location = if (scrollDirection == PageScrollDirection.VERTICAL) {
            val pageHeight = getDoublePageHeightUnscaled(pageIndex)
            val leftPageIndex = getLeftPageIndex(currentPageIndex)
            // Check if the Y of the page must be adapted to keep pages vertical position
            if (pageIndex < leftPageIndex && leftPageIndex != -1 && pageHeight > screenHeight) {
                getPageYInternal(pageIndex) - (pageHeight - screenHeight)
            } else {
                getPageYInternal(pageIndex)
            }
        } else {
            getPageYInternal(pageIndex)
        }

        return location
    }

    /**
     * Left pages pair with the next page and right pages with the previous one. -1 maps to -1.
     */
    override fun getSiblingPageIndex(pageIndex: Int): Int {
        if (pageIndex == -1) return -1
        // Left pages pair with the next page, right pages with the previous one; single pages
        // have no sibling.
        if (getPagePosition(pageIndex) == PagePosition.LEFT) {
            return pageIndex + 1
        } else if (getPagePosition(pageIndex) == PagePosition.RIGHT) {
            return pageIndex - 1
        }
        return -1
    }

    override fun getUnscaledPageSize(pageIndex: Int): Size {
        return pageSizes[pageIndex]
    }

    override val verticalScrollbarOffset: Int get() {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> if (currentDoublePageZoomScale > 1) -currentDoublePageViewportOffsetY else 0
                PageScrollDirection.VERTICAL -> when {
                    currentDoublePageZoomScale < 1f -> 0
                    currentDoublePageZoomScale == 1f -> max(documentView.scrollY, 0)
                    else -> -currentDoublePageViewportOffsetY
                }
            }
        }
    }

    override val verticalScrollbarRange: Int get() {
        return scrollDirection.let {
            when (it) {
                PageScrollDirection.HORIZONTAL -> screenHeight + if (currentDoublePageZoomScale > 1) maxPageOffsetY - minPageOffsetY else 0
                PageScrollDirection.VERTICAL -> when {
                    currentDoublePageZoomScale < 1f -> 0
                    currentDoublePageZoomScale == 1f -> getMaxScrollY() + screenHeight
                    else -> maxPageOffsetY + screenHeight - minPageOffsetY
                }
            }
        }
    }

    /**
     * A viewport only has a coordinate along the scroll axis.
     */
    override fun getViewportX(adapterIndex: Int): Int {
        return scrollDirection.let { if (it == PageScrollDirection.HORIZONTAL) viewports[adapterIndex] else 0 }
    }

    override fun getViewportY(adapterIndex: Int): Int {
        return scrollDirection.let { if (it == PageScrollDirection.VERTICAL) viewports[adapterIndex] else 0 }
    }

    override fun getZoomScale(pageIndex: Int): Float {
        return if (isPageCurrentlyDisplayed(pageIndex)) {
            currentDoublePageZoomScale
        } else {
            defaultZoomScale
        }
    }

    override fun layoutChild(child: PageLayout) {
        val state = child.state ?: return
        val pageIndex = state.pageIndex
        val x = getPageX(pageIndex)
        val y = getPageY(pageIndex)

        child.layout(x, y, x + getPageWidth(pageIndex), y + getPageHeight(pageIndex))
    }

    /**
     * The given specs are used as the mode for the page's exact pixel size.
     */
    override fun measureChild(child: PageLayout, widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val state = child.state ?: return
        val pageIndex = state.pageIndex
        val width = getPageWidth(pageIndex)
        val height = getPageHeight(pageIndex)
        child.measure(
            View.MeasureSpec.makeMeasureSpec(width, widthMeasureSpec),
            View.MeasureSpec.makeMeasureSpec(height, heightMeasureSpec)
        )
    }

    override fun onDoubleTap(x: Int, y: Int): Boolean {
        if (!isViewportSettled) {
            // The viewport has to be settled before handling the double tap.
            return false
        }

        val documentX = x
        val documentY = y

        // The double tap ends the current touch.
        isTouching = false

        val tappedPageIndex = currentPageIndex
        val doublePageIndex = getSiblingPageIndex(tappedPageIndex)

        return if (currentDoublePageZoomScale == defaultZoomScale) {
            trySmartZoomOrFallback(
                buildSmartZoomRequests(
                    firstPageIndex = tappedPageIndex,
                    secondPageIndex = doublePageIndex,
                    touchPdfX = documentX,
                    touchPdfY = documentY,
                ),
            ) {
                // No smart zoom target was found, fall back to the default double tap zoom.
                performDefaultDoubleTapZoom(documentX, documentY)
            }
        } else {
            // We are not at the default zoom level: so zoom in or out by default accordingly.
            if (currentDoublePageZoomScale == defaultZoomScale) {
                performDefaultDoubleTapZoom(documentX, documentY)
            } else {
                // The spread at unscaled size centered on screen, together with its current edges,
                // feeds the zoom-out pivot on each axis.
                val pageWidth = getDoublePageWidthUnscaled(currentPageIndex) + if (!isPageSingle(currentPageIndex)) pageGapWidthPx else 0
                val pageHeight = getDoublePageHeightUnscaled(currentPageIndex)

                val pageX = currentDoublePageViewportOffsetX
                val pageY = currentDoublePageViewportOffsetY

                val outDeltaX = Zoomer.calculateZoomOutPivot(
                    (screenWidth - pageWidth) / 2f,
                    (screenWidth - pageWidth) / 2f + pageWidth,
                    pageX.toFloat(),
                    pageX + pageWidth * currentDoublePageZoomScale,
                )
                val outDeltaY = Zoomer.calculateZoomOutPivot(
                    (screenHeight - pageHeight) / 2f,
                    (screenHeight - pageHeight) / 2f + pageHeight,
                    pageY.toFloat(),
                    pageY + pageHeight * currentDoublePageZoomScale,
                )

                zoomer.performZoom(
                    outDeltaX,
                    if (pageHeight > screenHeight) {
                        // Keep the tapped y position if the double page original height is greater than the screen.
                        documentY.toFloat()
                    } else {
                        outDeltaY
                    },
                    currentDoublePageZoomScale,
                    defaultZoomScale,
                    ZOOM_ANIMATION_MS.toLong(),
                )
            }
            true
        }
    }

    /**
     * If a document scroll is still running, its destination is remembered so a later snap can
     * resume it. Only after that are the scrollers cancelled.
     */
    override fun onDown(): Boolean {
        invalidatePendingSmartZoom()
        lastTouchWasZooming = false
        isTouching = true

        if (!documentScroller.isFinished) {
            rememberInterruptedPageChange(documentScroller.finalX, documentScroller.finalY)
        } else {
            clearInterruptedPageChange()
        }

        // Cancel current scrolls.
        documentScroller.forceFinished(true)
        // Remember on down for fling.
        onDownX = documentView.scrollX
        onDownY = documentView.scrollY
        // End any current scroll.
        finishPageScrolling()
        // Compute if the current page can be scrolled along the scroll direction.
        if (scrollDirection == PageScrollDirection.HORIZONTAL) {
            // At or past the left (top) edge, dragging further back scrolls the document rather
            // than the page.
            canScrollDocumentPrev = currentDoublePageViewportOffsetX >= 0
        } else {
            canScrollDocumentPrev = currentDoublePageViewportOffsetY >= 0
        }

        if (scrollDirection == PageScrollDirection.HORIZONTAL) {
            // When the spread's trailing edge is within the screen, dragging forward scrolls the
            // document.
            canScrollDocumentNext = (
                (getDoublePageWidthUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()
                    + (if (isPageSingle(currentPageIndex)) 0 else pageGapWidthPx)
                    + currentDoublePageViewportOffsetX <= screenWidth
                )
        } else {
            canScrollDocumentNext = (
                (getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()
                    + currentDoublePageViewportOffsetY <= screenHeight
                )
        }

        return true
    }

    /**
     * The fling that trails a pinch is ignored unless the zoom explicitly re-triggers it.
     */
    override fun onFling(velocityX: Int, velocityY: Int, zoomRetriggerFling: Boolean): Boolean {
        if (lastTouchWasZooming && !zoomRetriggerFling) {
            return false
        }

        val velocity = if (scrollDirection == PageScrollDirection.HORIZONTAL) velocityX else velocityY

        // Check if the view can scroll itself based on the direction, or if the viewport is not settled.
        if ((canScrollDocumentPrev && velocity < 0 || canScrollDocumentNext && velocity > 0 || !isViewportSettled) &&
            isPageSettled && abs(velocity) >= MIN_FLING_SPEED_FOR_PAGE_CHANGE
        ) {
            val pageCount = document.pageCount
            val fromAdapterIndex = getAdapterIndex(onDownX, onDownY)
            val fromViewportPosition = if (scrollDirection == PageScrollDirection.HORIZONTAL) getViewportX(fromAdapterIndex) else getViewportY(fromAdapterIndex)
            val viewportOffset = (if (scrollDirection == PageScrollDirection.HORIZONTAL) documentScroller.currX else documentScroller.currY) - fromViewportPosition
            // Only the sign of the adapted velocity is kept (-1, 0 or 1), so a fling moves at most
            // one spread. Example: from adapter 1 with sign 1 the destination is 3, clamped to [0,
            // pageCount - 1].
            val adaptedVelocity = LayoutManager.adaptFlingVelocityForPaginatedScrolling(
                documentView.resources.displayMetrics.density,
                viewportOffset,
                velocity,
            ).toDouble().sign.toInt()
            // Move by one spread (two adapter positions) in the fling direction.
            val destination = MathUtils.clamp(adaptedVelocity * 2 + fromAdapterIndex, 0, pageCount - 1)
            val dx = if (scrollDirection == PageScrollDirection.HORIZONTAL) getViewportX(destination) - documentView.scrollX else 0
            val dy = if (scrollDirection != PageScrollDirection.HORIZONTAL) getViewportY(destination) - documentView.scrollY else 0

            documentScroller.startScroll(
                documentView.scrollX,
                documentView.scrollY,
                dx,
                dy,
                ANIM_SNAP_MS,
            )
        } else {
            // In this case, let the scroller manage the fling.
            finishPageScrolling()

            val totalWidth = totalWidth
            val doublePageHeight = (getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()

            // Page offsets move opposite to document scroll for the same gesture, so velocities
            // are negated. An axis where the spread fits on screen gets zero velocity and stays
            // put.
            fling(
                -(if (totalWidth < screenWidth) 0 else velocityX),
                -(if (doublePageHeight < screenHeight) 0 else velocityY)
            )
        }

        // Invalidate the view.
        documentView.postInvalidateOnAnimation()

        return true
    }

    /**
     * The scale is clamped first. The focus point's PDF position before and after the scale change
     * is then compared, and the page is scrolled by the difference so content under the fingers
     * stays in place.
     */
    override fun onScale(scale: Float, focusX: Float, focusY: Float): Boolean {
        // Clamp the scale factor.
        val totalScale = MathUtils.clamp(
            scale * currentDoublePageZoomScale,
            minZoomScale, maxZoomScale
        )

        // If the scale factor did not change, bail.
        if (totalScale == currentDoublePageZoomScale) {
            return true
        }
        currentDoublePageZoomScale = totalScale

        // Transform the screen focus point to PDF coordinates.
        val currentFocusedPoint = PointF(focusX, focusY)

        documentView.getPdfToDocumentViewTransformation(currentPageIndex, tempMatrix)
        TransformationUtils.convertViewPointToPdfPoint(currentFocusedPoint, tempMatrix)

        // Compute the difference between two successive points.
        val dX = (TransformationUtils.transformSize(currentFocusedPoint.x - focusedPdfPoint.x, tempMatrix)).roundToInt()
        // PDF y grows upward while view y grows downward, so the sign flips.
        val dY = -TransformationUtils.transformSize(currentFocusedPoint.y - focusedPdfPoint.y, tempMatrix).roundToInt()

        val currentPageChild = documentView.getChildWithPageIndex(currentPageIndex)
        if (currentPageChild != null) {
            // Remeasure and redraw the view.
            measureChild(currentPageChild, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
            layoutChild(currentPageChild)
            documentView.postInvalidateOnAnimation()
        }
        val siblingPageChild = documentView.getChildWithPageIndex(getSiblingPageIndex(currentPageIndex))
        if (siblingPageChild != null) {
            measureChild(siblingPageChild, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
            layoutChild(siblingPageChild)
            documentView.postInvalidateOnAnimation()
        }

        // Scroll the page.
        pageScroller.startScroll(currentDoublePageViewportOffsetX, currentDoublePageViewportOffsetY, dX, dY, 0)

        return true
    }

    override fun onScaleBegin(scale: Float, focusX: Float, focusY: Float): Boolean {
        // Drop any interrupted page change.
        clearInterruptedPageChange()
        lastTouchWasZooming = true
        isZooming = true

        // Cache the current scale focus point in pdf coordinates.
        focusedPdfPoint.set(focusX, focusY)
        documentView.getPdfToDocumentViewTransformation(currentPageIndex, tempMatrix)
        TransformationUtils.convertViewPointToPdfPoint(focusedPdfPoint, tempMatrix)

        return isZooming
    }

    /**
     * The current page is reread in computeScroll and the page resettles.
     */
    override fun onScaleEnd(focusX: Float) {
        isZooming = false
        // Set this to true so we compute the current page in computeScroll.
        requestReadingCurrentPage = true

        // Resettle the page.
        postSnapToPage()
    }

    /**
     * The page moves when the document must not scroll and the viewport is at rest, or while the
     * page itself is unsettled. Otherwise the whole document scrolls. Axes where the spread fits
     * on screen get zero page movement.
     */
    override fun onScroll(distanceX: Int, distanceY: Int): Boolean {
        // Determine if the document itself or the individual pages should be animated.
        if (!shouldScrollDocument(distanceX, distanceY) && isViewportSettled || !isPageSettled) {
            val pageWidth = totalWidth
            val pageHeight = (getDoublePageHeightUnscaled(currentPageIndex) * currentDoublePageZoomScale).toInt()
            // Let the scroller manage the scroll animation.
            pageScroller.startScroll(
                currentDoublePageViewportOffsetX,
                currentDoublePageViewportOffsetY,
                -(if (pageWidth < screenWidth) 0 else distanceX),
                -(if (pageHeight < screenHeight) 0 else distanceY),
                0
            )
        } else {
            // Scroll the document itself.
            documentScroller.startScroll(documentView.scrollX, documentView.scrollY, distanceX, distanceY, 0)
        }

        // Invalidate the view so that the new destination is animated to.
        documentView.postInvalidateOnAnimation()

        return true
    }

    /**
     * After a pinch lifts, zooming stays set only while the zoomer still runs.
     */
    override fun onUp(isScaleInProgress: Boolean) {
        super.onUp(isScaleInProgress)
        if (isScaleInProgress) {
            isZooming = !zoomer.isFinished
            isTouching = false
            // Set this to true so we compute the current page in computeScroll.
            requestReadingCurrentPage = true
            // Resettle the viewport.
            postSnapToPage()
        }
    }

    /**
     * With fitToScreen, each pair that fits side by side (unscaled sizes compared with screen
     * pixels) and differs in height gets its shorter page widened.
     */
    public override fun postProcessPageSizes() {
        if (fitToScreen) {
            val pageCount = pageSizes.size
            for (i in 0 until pageCount) {
                if (getPagePosition(i) == PagePosition.RIGHT) {
                    val leftPageSize = pageSizes[i - 1]
                    val rightPageSize = pageSizes[i]
                    val exceedsScreenWidth = leftPageSize.width + rightPageSize.width + pageGapWidthPx >= screenWidth
                    val leftHeight: Float = leftPageSize.height
                    val rightHeight: Float = rightPageSize.height
                    val sameHeight = leftHeight == rightHeight
                    if (!exceedsScreenWidth && !sameHeight) {
                        val tallerFirst = leftHeight > rightHeight // It can't be equal at this point
                        val taller = if (tallerFirst) Pair(i - 1, i) else Pair(i, i - 1)
                        val tallerPageIndex = taller.first
                        val shorterPageIndex = taller.second

                        // Widen the shorter page by the space left next to the taller page, keeping its aspect ratio.
                        val widthIncrease = ((screenWidth - pageGapWidthPx) / 2 - pageSizes[tallerPageIndex].width).toInt()
                        val old = pageSizes[shorterPageIndex]
                        val oldHeight = old.height
                        val oldWidth = old.width
                        val newWidth: Float = oldWidth + widthIncrease

                        pageSizes[shorterPageIndex] = Size(newWidth, oldHeight / oldWidth * newWidth)
                    }
                }
            }
        }
    }

    /**
     * Moves the given point to the screen center. Example: point x 800 on a 1080 screen shifts the
     * offset by -260.
     */
    override fun scrollBy(pdfX: Int, pdfY: Int, animationDuration: Int) {
        pageScroller.startScroll(
            currentDoublePageViewportOffsetX,
            currentDoublePageViewportOffsetY,
            -pdfX + (screenWidth / 2.0f).roundToInt(),
            -pdfY + (screenHeight / 2.0f).roundToInt(),
            animationDuration
        )
        // Invalidate the view so that the new destination is animated to.
        documentView.postInvalidateOnAnimation()
    }

    /**
     * Returns early when the rect is already visible on a displayed page and the zoom does not
     * need updating. The new scale never exceeds the current one and is at least max(minZoomScale,
     * defaultZoomScale).
     */
    override fun scrollTo(screenRect: RectF, pageIndex: Int, animationDuration: Long, updateZoom: Boolean) {
        val pdfRect = RectF(screenRect)
        TransformationUtils.convertPdfRectToViewRect(pdfRect, getPdfToPageLayoutTransformation(pageIndex, null))

        // Nothing to do if the rect is already visible and the zoom does not need to be updated.
        val visibleScreenRect = getVisiblePageRect(pageIndex)
        if (!updateZoom && isPageCurrentlyDisplayed(pageIndex) && visibleScreenRect.contains(pdfRect)) {
            return
        }

        // Compute the scale factor needed to fit the rect on the visible area.
        val currentPageZoomScale = getZoomScale(pageIndex)
        // Example: visible width 1000, rect width 2000, zoom 2 gives 0.5 × 2 = 1.
        val widthConstraint = visibleScreenRect.width() / pdfRect.width()
        val heightConstraint = visibleScreenRect.height() / pdfRect.height()
        val newScale = min(
            currentPageZoomScale,
            min(widthConstraint * currentPageZoomScale, heightConstraint * currentPageZoomScale)
        )
        val clampedScale = MathUtils.clamp(
            newScale, max(minZoomScale, defaultZoomScale), maxZoomScale
        )

        // Start the zoom.
        zoomTo(screenRect.centerX().toInt(), screenRect.centerY().toInt(), pageIndex, clampedScale, animationDuration, DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY.toLong())
    }

    /**
     * Changing spread resets the zoom to default before any position is computed.
     */
    internal fun setNewCurrentPage(pageIndex: Int) {
        // Check if we are even changing the page.
        val samePageNavigation = isPageCurrentlyDisplayed(pageIndex)

        if (!samePageNavigation) {
            // Reset the zoom level if we are changing page.
            currentDoublePageZoomScale = defaultZoomScale
            // Get the coordinates of the page on the indicated position.
            val leftAdapterIndex = getLeftAdapterIndex(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex))
            val leftPageIndex = pageIndexConverter.getPageIndexFromAdapterIndex(leftAdapterIndex)
            val tallerPageIndex = getTallerPageIndex(pageIndex)

            // Change the viewport offset because we are starting a new viewport.
            currentDoublePageViewportOffsetX = getPageX(leftPageIndex) - getViewportX(leftAdapterIndex)
            currentDoublePageViewportOffsetY = getPageY(tallerPageIndex) - getViewportY(tallerPageIndex)
        }

        // Change the index of the current page.
        val oldPageIndex = currentPageIndex
        currentPageIndex = pageIndex

        // The old spread is no longer displayed at this point, so remeasuring makes its views
        // shrink back to default zoom. The new spread's views are laid out by the normal layout
        // pass.
        if (!samePageNavigation) {
            // If the page needs to change, we have to remeasure and relayout
            // the previous page views.
            documentView.getChildWithPageIndex(oldPageIndex)?.let {
                measureChild(it, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
                layoutChild(it)
            }
            documentView.getChildWithPageIndex(getSiblingPageIndex(oldPageIndex))?.let {
                measureChild(it, View.MeasureSpec.EXACTLY, View.MeasureSpec.EXACTLY)
                layoutChild(it)
            }
        }
    }

    /**
     * The move is animated only when the target is within 4 pages.
     */
    override fun setPage(pageIndex: Int) {
        // Animate the scroll only if the target page is at most 4 pages away.
        val animate = abs(pageIndex - currentPageIndex) <= 4
        setPage(pageIndex, animate)
    }

    override fun setPage(pageIndex: Int, animated: Boolean) {
        setNewCurrentPage(pageIndex)
        val adapterIndex = getLeftAdapterIndex(pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex))

        if (!isViewportSettled(adapterIndex)) {
            // The scroll starts from the scroller's last position, not the view's scroll.
            val oldX = documentScroller.currX
            val oldY = documentScroller.currY
            val destX = MathUtils.clamp(getViewportX(adapterIndex), 0, getMaxScrollX())
            val destY = MathUtils.clamp(getViewportY(adapterIndex), 0, getMaxScrollY())

            // Start the scroll.
            documentScroller.startScroll(oldX, oldY, destX - oldX, destY - oldY, if (animated) ANIM_SNAP_MS else 0)

            if (animated) {
                // Invalidate the view so that the new destination is animated to.
                documentView.postInvalidateOnAnimation()
            } else {
                documentView.invalidate()
            }
        } else {
            // Viewport already settled.
            settlePage()
        }
    }

    /**
     * The page is set immediately, and the zoom is restored after the next scroll. The identity
     * check means only the most recent view state reports restoration.
     */
    override fun setViewState(viewState: ViewState) {
        // Skip the animation and set the page immediately.
        pendingViewStateForRestore = viewState
        setPage(viewState.currentPageIndex, false)
        postOnScroll {
            // Update the zoom level.
            if (viewState.currentZoom != defaultZoomScale) {
                val targetAnimationPoint = DrawingUtils.getRectCenter(viewState.visiblePdfRect)
                TransformationUtils.convertPdfPointToViewPoint(targetAnimationPoint, getPdfToPageLayoutTransformation(viewState.currentPageIndex, null))

                // The restored zoom shows a rect of screen size divided by zoom. Example: zoom 2
                // on 1080x1920 gives 540x960 around the saved visible center.
                val w = screenWidth / viewState.currentZoom
                val h = screenHeight / viewState.currentZoom
                zoomToScreenRect(
                    snapRectToPage(
                        RectF(
                            targetAnimationPoint.x - w / 2.0f,
                            targetAnimationPoint.y - h / 2.0f,
                            targetAnimationPoint.x + w / 2.0f,
                            targetAnimationPoint.y + h / 2.0f
                        )
                    ), 0L
                )
            }

            // Check if we need to fully restore the view state.
            if (pendingViewStateForRestore === viewState) {
                pendingViewStateForRestore = null
                documentView.onViewStateRestored(viewState)
            }
        }
    }

    /**
     * The scale makes the selection box span the screen width. Example: zoom 1, screen 1080, box
     * 540 gives 2.
     */
    override fun smartZoom(selectionBox: RectF, pageIndex: Int, animationDuration: Long) {
        val adapterIndex = pageIndexConverter.getAdapterIndexFromPageIndex(pageIndex)
        val position = getAdapterPagePosition(adapterIndex)
        val isRightPagePosition = position == PagePosition.RIGHT

        // Find the offset of the page view we are tapping on with respect to its containing viewport.
        val offsetX = getPageX(pageIndex) - getViewportX(adapterIndex) - if (isRightPagePosition) pageGapWidthPx else 0
        val offsetY = getPageY(pageIndex) - getViewportY(adapterIndex)
        val centeredDx = Zoomer.calculateZoomOutPivot(
            selectionBox.left + offsetX,
            selectionBox.right + offsetX, 0f, screenWidth.toFloat()
        )
        val centeredDy = Zoomer.calculateZoomOutPivot(
            selectionBox.top + offsetY,
            selectionBox.bottom + offsetY, 0f, screenHeight.toFloat()
        )

        // Compute the representative page scale given the zoom on a single page.
        val scaleX = currentDoublePageZoomScale * screenWidth / selectionBox.width()

        // Start the zoom.
        zoomer.performZoom(
            centeredDx + (if (isRightPagePosition) pageGapWidthPx / scaleX else 0f), // Add page gap if the zoom is performed on the right page.
            centeredDy, currentDoublePageZoomScale, scaleX, animationDuration
        )
    }

    override fun snapRectToPage(screenRect: RectF): RectF {
        val clampedScreenRect = RectF(screenRect)
        val pageIndex = currentPageIndex

        // Get the current page bound, the document is able to scroll when a page is smaller than the document view.
        val pageHeight = (getDoublePageHeightUnscaled(pageIndex) * currentDoublePageZoomScale).toInt()
        val pageWidth = (getDoublePageWidthUnscaled(pageIndex) * currentDoublePageZoomScale).toInt()

        // Check if the selection is bigger than any dimension of the current page: if so, center the
        // selection according to that axis.
        val dy = if (pageHeight < screenRect.height()) {
            val top = clampedScreenRect.top
            -((screenRect.height() - pageHeight) / 2f + top)
        } else {
            // Limit the translation of the current page (viewport) to not go outside the view bound.
            -min(clampedScreenRect.top, max(screenRect.bottom - pageHeight, 0f))
        }
        val dx = if (pageWidth < screenRect.width()) {
            val left = clampedScreenRect.left
            -((screenRect.width() - pageWidth) / 2f + left)
        } else {
            // Limit the translation of the current page (viewport) to not go outside the view bound.
            -min(clampedScreenRect.left, max(screenRect.right - pageWidth, 0f))
        }
        clampedScreenRect.offset(dx, dy)
        return clampedScreenRect
    }

    /**
     * Calling computeScroll here also advances any running scroller, not only checks it. An
     * interrupted fling destination recorded in onDown is resumed before the current scroll
     * position is used.
     */
    override fun snapToPage(animate: Boolean) {
        // Make sure that we are not interrupting any active operation.
        if ((computeScroll() && isPageSettled) || isZooming || isTouching) {
            return
        }
        val interruptedDestination = takeInterruptedPageChangeDestination()
        val adapterIndex = if (interruptedDestination != null) {
            getAdapterIndex(interruptedDestination.x, interruptedDestination.y)
        } else {
            getAdapterIndex(documentView.scrollX, documentView.scrollY)
        }

        settleViewport(getLeftAdapterIndex(adapterIndex), animate)
        settlePage()
    }

    override fun updatePageSizes() {
        super.updatePageSizes()
        // Recompute the viewport positions for the new page sizes.
        updateViewportPositions()
    }

    override fun zoomBy(pdfX: Int, pdfY: Int, pageIndex: Int, zoomScale: Float, animationDuration: Long) {
        zoomTo(pdfX, pdfY, pageIndex, zoomScale * currentDoublePageZoomScale, animationDuration)
    }

    /**
     * A page not displayed is jumped to first and zoomed after the delay. A displayed page zooms
     * immediately.
     */
    override fun zoomTo(pdfX: Int, pdfY: Int, pageIndex: Int, zoomScale: Float, animationDuration: Long, delayBeforeStartingZoom: Long) {
        var delayBeforeStartingZoom = delayBeforeStartingZoom
        val notCurrentPage = !isPageCurrentlyDisplayed(pageIndex)
        if (notCurrentPage) {
            // Navigate to the requested page and zoom to it.
            setPage(pageIndex, false)
        } else {
            // The page is already displayed, zoom right away.
            delayBeforeStartingZoom = 0L
        }
        documentView.postDelayed(
            {
                // Transform the point to viewport coordinates.
                val adjusted = PointF(pdfX.toFloat(), pdfY.toFloat())
                TransformationUtils.convertPdfPointToViewPoint(adjusted, getPdfToPageLayoutTransformation(pageIndex, null))

                // The target rect is the screen divided by the relative scale. Example: current 1,
                // target 2 on 1080x1920 gives 540x960 around the point.
                val scaleFactor = zoomScale / currentDoublePageZoomScale
                val width = screenWidth / scaleFactor
                val height = screenHeight / scaleFactor
                zoomToPageRect(
                    RectF(
                        adjusted.x - width / 2.0f,
                        adjusted.y - height / 2.0f,
                        adjusted.x + width / 2.0f,
                        adjusted.y + height / 2.0f
                    ), pageIndex, animationDuration
                )
            },
            delayBeforeStartingZoom
        )
    }

    /**
     * After navigating, a 500 ms delay passes before zooming to the PDF rect.
     */
    override fun zoomTo(pdfRect: RectF, pageIndex: Int, animationDuration: Long) {
        // Post delayed so that the user can see the page before we perform the zoom.
        var delayBeforeStartingZoom = 0L
        if (currentPageIndex == pageIndex || getSiblingPageIndex(currentPageIndex) == pageIndex) {
            // Zoom to the PDF position if it's the current page.
            delayBeforeStartingZoom = 0L
        } else {
            // Navigate to the requested page and zoom to the PDF position.
            setPage(pageIndex, false)
            delayBeforeStartingZoom = DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY.toLong()
        }
        documentView.postDelayed(
            {
                // Convert the PDF rect to view coordinates and zoom into it.
                val viewRect = RectF()
                TransformationUtils.convertPdfRectToViewRect(pdfRect, viewRect, getPdfToPageLayoutTransformation(pageIndex, null))
                zoomToPageRect(viewRect, pageIndex, animationDuration)
            },
            delayBeforeStartingZoom
        )
    }

    override fun zoomToPageRect(pageRect: RectF, pageIndex: Int, animationDuration: Long) {
        zoomToPageRectImpl(pageRect, pageIndex, animationDuration, true)
    }

    override fun zoomToScreenRect(viewRect: RectF, animationDuration: Long) {
        // Screen rects are not clamped to the page bounds.
        zoomToPageRectImpl(viewRect, currentPageIndex, animationDuration, false)
    }

    companion object {
        private const val PAGE_GAP_SIZE_DP = 8
    }
}

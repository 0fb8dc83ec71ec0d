package com.pspdfkit.internal.views.document.manager

import android.graphics.Matrix
import android.graphics.Point
import android.graphics.PointF
import android.graphics.RectF
import android.widget.Scroller
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pspdfkit.configuration.page.PageScrollDirection
import com.pspdfkit.configuration.page.PageScrollMode
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.document.PageIndexConverter
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.document.DocumentView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.pageview.data.PageTextBlockLookupRequest
import com.pspdfkit.internal.views.page.pageview.data.PageTextBlockRetrievalHelper
import com.pspdfkit.internal.views.utils.Zoomer
import com.pspdfkit.utils.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Base class for layout managers. Layout managers handle all document layout aspects including
 * visible pages tracking, zoom operations and scroll operations.
 */
public abstract class LayoutManager(
    /** The document view this layout manager keeps track of. */
    protected val documentView: DocumentView,
    screenWidth: Int,
    screenHeight: Int,
    /** Default zoom scale. */
    protected val defaultZoomScale: Float,
    /** Minimum zoom scale, all other methods must respect this value and never zoom below it. */
    public val minZoomScale: Float,
    /** Maximum zoom scale, all other methods must respect this value and never zoom beyond it. */
    public val maxZoomScale: Float,
    /** Page spacing. */
    protected val pageSpacing: Int,
    /** If true, scales the pages to fit the screen. */
    public var fitToScreen: Boolean,
    /** The page index converter used to convert document page indices to internal indices and vice versa. */
    protected val pageIndexConverter: PageIndexConverter,
    /** The scroll mode. */
    protected val scrollMode: PageScrollMode,
    /** The scroll direction. */
    protected val scrollDirection: PageScrollDirection,
) {

    /** The document this layout manager refers to. */
    protected val document: PdfDocument = requireNotNull(documentView.document)

    /** Unscaled page sizes in PDF points units. */
    protected val pageSizes: MutableList<Size> = ArrayList()

    /**
     * Changed only in onSizeChanged.
     */
    public var screenWidth: Int = screenWidth
        private set

    public var screenHeight: Int = screenHeight
        private set
    /**
     * Last seen left/top of the document view, updated on each size change.
     */
    protected var insetLeft: Int = 0
    protected var insetTop: Int = 0

    /** Use to restore the view state when switching configurations. */
    public var pendingViewStateForRestore: ViewState? = null

    /** True if a touch is currently touching the screen. */
    public var isTouching: Boolean = false

    /** Returns true, if there is an ongoing zoom scale interation. */
    public var isZooming: Boolean = false

    /** True if the last touch interaction resulted in a zoom change of the view. */
    public var lastTouchWasZooming: Boolean = false

    /** Current page index. */
    protected var currentPageIndex: Int = 0

    /** Keeps track of left window inset offset to adjust the vertical centering during resize. */
    protected var insetOffsetLeft: Int = 0

    /** Keeps track of top window inset offset to adjust the vertical centering during resize. */
    protected var insetOffsetTop: Int = 0

    /** Coordinates used to keep track of the point to focus upon in case of a pinch-to-zoom. */
    protected val focusedPdfPoint: PointF = PointF()

    protected val tempMatrix: Matrix = Matrix()

    protected lateinit var zoomer: Zoomer

    /** Used to determine when double tap is performed. */
    private var doubleTapStarted: Boolean = false

    /** Coordinates of the double tap. */
    private var doubleTapCoords: Point = Point()

    /**
     * @return true if there is a keyboard shown on screen.
     */
    private val isKeyboardVisible: Boolean
        get() {
            // An explicit override wins over the window insets.
            imeActiveOverride?.let { return it }

            val insets = ViewCompat.getRootWindowInsets(documentView)
            // Without root insets, for example when the view is not attached, the keyboard counts
            // as hidden.
            return insets?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
        }

    /**
     * True if there is a keyboard visible over the document.
     * If set to null, falls back to using window insets.
     */
    public var imeActiveOverride: Boolean? = null

    /**
     * Initializes page measurement cache.
     */
    protected fun initPageSizes() {
        // Example: a 612×792 page in a 1080×1920 area. With fitToScreen the scale is min(1080/612,
        // 1920/792) ≈ 1.76, giving about 1080×1398. Without it the width alone decides.
        val pageCount = document.getPageCount()
        pageSizes.clear()

        for (i in 0 until pageCount) {
            val pageSize = document.getPageSize(i)
            val width = pageSize.width
            val height = pageSize.height
            val maxWidth = getAvailableWidthForPage(i)
            val maxHeight = getAvailableHeightForPage(i)
            val scale = if (fitToScreen) min(maxWidth / width, maxHeight / height) else maxWidth / width
            pageSizes.add(Size(width * scale, height * scale))
        }
        // Runs after every page has a size, so subclasses see the complete list.
        postProcessPageSizes()
    }

    /**
     * Called when page sizes are done. Can be used to post-process the computed result.
     */
    protected open fun postProcessPageSizes() {}

    /**
     * @return The page width on the screen with zoom included.
     */
    public abstract fun getPageWidth(pageIndex: Int): Int

    /**
     * @return The page height on the screen with zoom included.
     */
    public abstract fun getPageHeight(pageIndex: Int): Int

    /**
     * @return Page x coordinate.
     */
    public abstract fun getPageX(pageIndex: Int): Int

    /**
     * @return Page y coordinate.
     */
    public abstract fun getPageY(pageIndex: Int): Int

    protected abstract fun getViewportX(pageIndex: Int): Int
    protected abstract fun getViewportY(pageIndex: Int): Int

    public abstract fun getPageIndex(x: Int, y: Int): Int

    /**
     * Takes the adapter index rather than the page index.
     */
    public abstract fun getAdapterIndex(x: Int, y: Int): Int

    /**
     * For a 2-up layout, returns the sibling pagen index of the given page index.
     */
    public abstract fun getSiblingPageIndex(pageIndex: Int): Int

    /**
     * @return The unscaled page size (before zoom scale).
     */
    public abstract fun getUnscaledPageSize(pageIndex: Int): Size

    /**
     * @return The available view width for drawing the pages in the current layout.
     */
    protected abstract fun getAvailableWidthForPage(pageIndex: Int): Int

    /**
     * @return The available view height for drawing the pages in the current layout.
     */
    protected abstract fun getAvailableHeightForPage(pageIndex: Int): Int

    /**
     * @return the maximum horizontal scroll value.
     */
    public abstract fun getMaxScrollX(): Int

    /**
     * @return the maximum vertical scroll value.
     */
    public abstract fun getMaxScrollY(): Int

    /**
     * @return current page zoom scale.
     */
    public abstract fun getZoomScale(pageIndex: Int): Float

    /**
     * Set the full page layout to the specified page.
     *
     * @param pageIndex public page index to set the layout to.
     */
    public abstract fun setPage(pageIndex: Int)

    /**
     * Set the full page layout to the specified page.
     *
     * @param pageIndex public page index to set the layout to.
     * @param force if true, will jump directly to the new layout, otherwise the layout may move to it.
     */
    public abstract fun setPage(pageIndex: Int, force: Boolean)

    /**
     * Called when the size of the document view is changed.
     * Key here is to re-compute page sizes.
     */
    public fun onSizeChanged(width: Int, height: Int) {
        // The offset is how far the view's left/top moved since the last recorded inset. Adding it
        // makes insetLeft/insetTop equal the current left/top. Example: insetLeft 0, left 24 gives
        // offset 24 and insetLeft 24; a later call with left still 24 gives offset 0.
        this.insetOffsetLeft = documentView.left - insetLeft
        this.insetOffsetTop = documentView.top - insetTop
        this.insetLeft += insetOffsetLeft
        this.insetTop += insetOffsetTop

        val previousWidth = screenWidth
        val previousHeight = screenHeight

        screenWidth = width
        screenHeight = height
        adjustPageScrollPositionForResize(width - previousWidth, height - previousHeight)
        // A height-only shrink while the IME is visible skips page-size recomputation and
        // re-zooming, so pages are not rescaled when the keyboard appears. Screen size and scroll
        // adjustment above still apply.
        val scalingHorizontallyWhileKeyboardVisible = width == previousWidth &&
            height < previousHeight && isKeyboardVisible
        if (scalingHorizontallyWhileKeyboardVisible) {
            return
        }
        updatePageSizes()
        // Deferred to after layout so the offsets are re-read from the view's settled left/top.
        documentView.post {
            insetOffsetLeft = documentView.left - insetLeft
            insetOffsetTop = documentView.top - insetTop

            // Shifts the old visible rect by the inset movement and resizes it to the new screen.
            // The zoom then uses duration 0, so the same content stays in view without animation.
            val newVisibleRect = visibleScreenRect
            newVisibleRect.left += insetOffsetLeft.toFloat()
            newVisibleRect.top += insetOffsetTop.toFloat()
            newVisibleRect.right = newVisibleRect.left + screenWidth
            newVisibleRect.bottom = newVisibleRect.top + screenHeight
            zoomToScreenRect(newVisibleRect, 0)
            // The touch flag and any interrupted page change are reset before settling, so the
            // following snap starts from the resized position.
            isTouching = false
            clearInterruptedPageChange()
            settleExactlyAfterResize()
            postSnapToPage()
        }
    }

    protected open fun adjustPageScrollPositionForResize(
        widthDelta: Int,
        heightDelta: Int,
    ) {
    }

    protected open fun settleExactlyAfterResize() {}

    /**
     * After the scope is cancelled, postSnapToPage launches only cancelled jobs and no snap runs.
     */
    public open fun recycle() {
        invalidatePendingSmartZoom()
        snapToPageJob?.cancel()
        snapToPageJob = null
        scope.coroutineContext.cancel()
    }

    protected data class InterruptedPageChange(
        val abortedAtX: Int,
        val abortedAtY: Int,
        val destinationX: Int,
        val destinationY: Int,
    )

    private var interruptedPageChange: InterruptedPageChange? = null

    /**
     * Records the current scroll so takeInterruptedPageChangeDestination can tell whether the view
     * has moved since.
     */
    protected fun rememberInterruptedPageChange(destinationX: Int, destinationY: Int) {
        interruptedPageChange = InterruptedPageChange(
            abortedAtX = documentView.scrollX,
            abortedAtY = documentView.scrollY,
            destinationX = destinationX,
            destinationY = destinationY,
        )
    }

    protected fun clearInterruptedPageChange() {
        interruptedPageChange = null
    }

    /**
     * Single use: the stored change is cleared whether or not it matches. The destination is
     * returned only if the view has not scrolled since the change was aborted.
     */
    protected fun takeInterruptedPageChangeDestination(): Point? {
        val pendingChange = interruptedPageChange ?: return null
        interruptedPageChange = null
        return if (documentView.scrollX == pendingChange.abortedAtX &&
            documentView.scrollY == pendingChange.abortedAtY
        ) {
            Point(pendingChange.destinationX, pendingChange.destinationY)
        } else {
            null
        }
    }

    public abstract fun onScaleBegin(focusX: Float, focusY: Float, scaleFactor: Float): Boolean
    public abstract fun onScale(focusX: Float, focusY: Float, scaleFactor: Float): Boolean
    public abstract fun onScaleEnd(scaleFactor: Float)

    public abstract fun onScroll(distanceX: Int, distanceY: Int): Boolean
    public abstract fun onFling(velocityX: Int, velocityY: Int, edgeOnly: Boolean): Boolean

    /** @return true if the event is consumed */
    public abstract fun onDoubleTap(x: Int, y: Int): Boolean
    public abstract fun onDown(): Boolean
    /**
     * A double tap is dispatched only if setDoubleTapStarted was called since the last up or
     * cancelDoubleTap. The flag is cleared on every up.
     */
    public open fun onUp(isDoubleTap: Boolean) {
        if (isDoubleTap && doubleTapStarted) {
            onDoubleTap(doubleTapCoords.x, doubleTapCoords.y)
        }
        doubleTapStarted = false
    }

    public abstract fun layoutChild(pageLayout: PageLayout)

    public abstract fun measureChild(pageLayout: PageLayout, parentWidthMeasureSpec: Int, parentHeightMeasureSpec: Int)

    public abstract fun computeScroll(): Boolean

    public abstract fun scrollBy(deltaX: Int, deltaY: Int, duration: Int)

    public abstract fun scrollTo(rect: RectF, pageIndex: Int, duration: Long, shouldSnap: Boolean)

    public abstract fun zoomBy(x: Int, y: Int, pageIndex: Int, scale: Float, duration: Long)

    public open fun zoomTo(x: Int, y: Int, pageIndex: Int, scale: Float, duration: Long) {
        // Uses the default 500 ms delay.
        zoomTo(x, y, pageIndex, scale, duration, DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY.toLong())
    }

    public abstract fun zoomTo(
        x: Int,
        y: Int,
        pageIndex: Int,
        scale: Float,
        duration: Long,
        delay: Long,
    )

    /**
     * Zooms the document view to the specified PDF rectangle.
     */
    public abstract fun zoomTo(rect: RectF, pageIndex: Int, duration: Long)

    /**
     * Zooms the document view to the specified rectangle in view coordinates.
     */
    public abstract fun zoomToPageRect(rect: RectF, pageIndex: Int, duration: Long)

    public abstract fun zoomToScreenRect(rect: RectF, duration: Long)

    /**
     * Returns the transformation from PDF coordinates of the given page to page layout coordinates.
     */
    public fun getPdfToPageLayoutTransformation(pageIndex: Int, out: Matrix?): Matrix {
        // A passed-in matrix is reused and reset, so callers can avoid allocations. With null, a
        // new one is returned.
        val transformation = out ?: Matrix()
        transformation.reset()
        // PDF y grows upward and layout y downward, so y is scaled negatively and then shifted by
        // the page height. Example: a 792 pt page laid out 1584 px tall gives scale 2. PDF y 0
        // maps to 1584 and PDF y 792 maps to 0. Width uses the same scale.
        val pageHeight = getPageHeight(pageIndex).toFloat()
        val adjustedScale = pageHeight / document.getPageSize(pageIndex).height
        transformation.setScale(adjustedScale, -adjustedScale)
        transformation.postTranslate(0f, pageHeight)
        return transformation
    }

    /** Returns the view state associated with the current page and zoom scale. */
    public val viewState: ViewState
        get() {
            // While a restore is pending, the requested state is reported rather than the
            // transient layout.
            return pendingViewStateForRestore ?: ViewState(visiblePdfRect, currentPageIndex, getZoomScale(currentPageIndex))
        }

    /** @return the visible portion of the full page layout. */
    protected open val visibleScreenRect: RectF
        get() = visiblePageRect

    /**
     * @return The rect in view coordinates visible on the screen is in the current layout.
     */
    public fun getVisiblePageRect(pageIndex: Int): RectF {
        // Result in screen coordinates.
        val visibleRect = RectF()
        // Coordinates are relative to the page's origin. Example: scrollY 3000 and page y 2500
        // give top 500.
        visibleRect.left = documentView.scrollX - getPageX(pageIndex).toFloat()
        visibleRect.top = documentView.scrollY - getPageY(pageIndex).toFloat()
        visibleRect.right = visibleRect.left + screenWidth
        visibleRect.bottom = visibleRect.top + screenHeight
        return visibleRect
    }

    /**
     * @return the visible portion of the currently set page.
     */
    public val visiblePageRect: RectF
        get() = getVisiblePageRect(currentPageIndex)

    /**
     * @return The rect in PDF coordinates visible on the screen
     * for the current layout.
     */
    public val visiblePdfRect: RectF
        get() {
            // visiblePageRect returns a new rect, which is converted to PDF coordinates in place.
            val rect = visiblePageRect
            TransformationUtils.convertViewRectToPdfRect(
                rect,
                getPdfToPageLayoutTransformation(
                    currentPageIndex,
                    null,
                ),
            )
            return rect
        }

    /**
     * Sets screen ViewState as ongoing operation.
     */
    public open fun setViewState(viewState: ViewState) {
        // Pages are set first; the zoom waits until the next scroll callback so it uses the new
        // page's layout.
        pendingViewStateForRestore = viewState
        setPageForZooming(viewState.currentPageIndex)
        postOnScroll {
            val visibleRect = viewState.visiblePdfRect
            val center = DrawingUtils.getRectCenter(visibleRect)
            TransformationUtils.convertPdfPointToViewPoint(
                center,
                getPdfToPageLayoutTransformation(viewState.currentPageIndex, null),
            )
            // A screen-sized rect divided by the zoom and centred on the saved centre. Example: a
            // 1080 px wide screen at zoom 2 gives a rect 540 px wide.
            var zoomRect = RectF(
                center.x - screenWidth / viewState.currentZoom / 2.0f,
                center.y - screenHeight / viewState.currentZoom / 2.0f,
                center.x + screenWidth / viewState.currentZoom / 2.0f,
                center.y + screenHeight / viewState.currentZoom / 2.0f,
            )
            // Make sure that we don't scroll to the middle of the nowhere, snap in the view state
            // as well.
            zoomRect = snapRectToPage(zoomRect)
            zoomToPageRect(zoomRect, viewState.currentPageIndex, 0L)
            // Only the latest request clears the pending state and notifies the view. A state
            // replaced by a later setViewState call does neither.
            if (pendingViewStateForRestore == viewState) {
                pendingViewStateForRestore = null
                documentView.onViewStateRestored(viewState)
            }
        }
    }

    protected open fun setPageForZooming(pageIndex: Int) {
        setPage(pageIndex, false)
    }

    public abstract fun smartZoom(rect: RectF, pageIndex: Int, duration: Long)

    protected open fun updatePageSizes() {
        initPageSizes()
    }

    /**
     * Snaps a zoom rectangle on the given page to fit the view height/width ratio
     */
    protected abstract fun snapRectToPage(rect: RectF): RectF

    /**
     * Snaps to the closest page.
     */
    public fun snapToPage() {
        snapToPage(true)
    }

    /**
     * Snaps to the closest page.
     */
    public abstract fun snapToPage(shouldSnap: Boolean)

    public abstract val horizontalScrollbarOffset: Int

    public abstract val verticalScrollbarOffset: Int

    public abstract val horizontalScrollbarRange: Int

    public abstract val verticalScrollbarRange: Int

    /** @return if there is no zoom, scroll or snap operation left. */
    public val isIdle: Boolean get() =
        !isZooming &&
            !computeScroll() &&
            !isSnapToPageActionScheduled &&
            onScrollRunnables.isEmpty() &&
            pendingViewStateForRestore == null &&
            pendingSmartZoomLookupJob?.isActive != true &&
            pendingSmartZoomFallback == null

    /** @return true if a view state is currently being restored. */
    public val isRestoringViewState: Boolean get() = pendingViewStateForRestore != null

    private val isSnapToPageActionScheduled: Boolean
        get() = snapToPageJob?.isActive == true

    /** On scroll runnables. */
    private val onScrollRunnables = ArrayList<() -> Unit>()

    /**
     * Runnables execute in insertion order and are all discarded afterwards. A runnable must not
     * call postOnScroll while this loop iterates the list.
     */
    public fun executeOnScrollRunnables() {
        for (runnable in onScrollRunnables) {
            runnable()
        }
        onScrollRunnables.clear()
    }

    public fun postOnScroll(runnable: () -> Unit) {
        onScrollRunnables.add(runnable)
    }

    public fun setDoubleTapStarted(doubleTapCoords: Point) {
        this.doubleTapStarted = true
        this.doubleTapCoords = doubleTapCoords
    }

    internal fun trySmartZoomOrFallback(
        lookupRequests: List<PageTextBlockLookupRequest>,
        fallback: () -> Unit,
    ): Boolean {
        // With nothing to look up, the fallback runs synchronously. This method returns true on
        // every path.
        if (lookupRequests.isEmpty()) {
            fallback.invoke()
            return true
        }

        // A lookup is already running, use the fallback right away.
        if (pendingSmartZoomLookupJob?.isActive == true) {
            fallback.invoke()
            return true
        }

        // Invalidating first gives this request a fresh id and drops any previous fallback
        // runnable.
        invalidatePendingSmartZoom()
        val requestId = pendingSmartZoomRequestId
        var lookupJob: Job? = null
        // The callback clears the shared lookup job only if it is still this request's job, so a
        // newer lookup started in the meantime keeps its reference.
        val job = PageTextBlockRetrievalHelper.getFirstMatchingTextBlockAsync(lookupRequests) { resolution ->
            pendingSmartZoomLookupJob = if (pendingSmartZoomLookupJob === lookupJob) null else pendingSmartZoomLookupJob

            pendingSmartZoomFallback?.let(documentView::removeCallbacks)
            pendingSmartZoomFallback = null
            // Results that arrive after invalidatePendingSmartZoom or after the timeout fallback
            // has run are dropped, because both bump the request id.
            if (requestId != pendingSmartZoomRequestId) {
                return@getFirstMatchingTextBlockAsync
            }
            if (resolution != null) {
                smartZoom(resolution.rect, resolution.pageIndex, ZOOM_ANIMATION_MS.toLong())
            } else {
                fallback.invoke()
            }
        }
        lookupJob = job
        pendingSmartZoomLookupJob = job
        // Runs if the lookup has not answered within SMART_ZOOM_LOOKUP_TIMEOUT_MS (100 ms). It
        // bumps the id so a late lookup result is ignored and the fallback runs at most once per
        // request.
        val fallbackRunnable = Runnable {
            if (requestId != pendingSmartZoomRequestId) {
                return@Runnable
            }
            pendingSmartZoomRequestId++
            pendingSmartZoomFallback = null
            fallback.invoke()
        }
        pendingSmartZoomFallback = fallbackRunnable
        documentView.postDelayed(fallbackRunnable, SMART_ZOOM_LOOKUP_TIMEOUT_MS)
        return true
    }

    public fun invalidatePendingSmartZoom() {
        pendingSmartZoomRequestId++
        pendingSmartZoomLookupJob?.cancel()
        pendingSmartZoomLookupJob = null
        pendingSmartZoomFallback?.let(documentView::removeCallbacks)
        pendingSmartZoomFallback = null
    }

    public fun cancelDoubleTap() {
        doubleTapStarted = false
        invalidatePendingSmartZoom()
    }

    private var snapToPageJob: Job? = null
    private var pendingSmartZoomLookupJob: Job? = null
    private var pendingSmartZoomFallback: Runnable? = null
    private var pendingSmartZoomRequestId = 0L
    private val scope = CoroutineScope(Job() + Dispatchers.Main)

    /**
     * Debounced: each call cancels the previous job, so the snap runs 50 ms after the last call.
     */
    public fun postSnapToPage() {
        snapToPageJob?.cancel()
        snapToPageJob = scope.launch {
            delay(SNAP_TO_PAGE_DELAY.toLong())
            snapToPage()
        }
    }

    public companion object {
        /** Threshold used to restrict minimum scroll distance. */
        public const val MIN_SCROLL_DISTANCE_DP: Int = 32

        /** Used for smooth snap to page animation. */
        protected const val ANIM_SNAP_MS: Int = 150

        /** Delay for snap to page. */
        public const val SNAP_TO_PAGE_DELAY: Int = 50

        /** Used for smooth scroll to animation. */
        protected const val DEFAULT_SCROLL_ON_PAGE_CHANGED_DELAY: Int = 100

        /** Used for smooth scroll to animation. */
        protected const val DEFAULT_ZOOM_ON_PAGE_CHANGED_DELAY: Int = 500
        protected const val DOUBLE_TAP_ZOOM_FACTOR: Float = 2.5f
        protected const val ZOOM_ANIMATION_MS: Int = 300

        /** Initial zoom scale. */
        protected const val NON_ZOOMED_SCALE: Float = 1.0f

        /** Value indicating that a page isn't set. */
        public const val PAGE_NOT_SET: Int = -1

        /** Used to determine if a fling should result in a page change in 2D scrolling. */
        public const val MIN_FLING_SPEED_FOR_PAGE_CHANGE: Int = 2000

        public fun adaptFlingVelocityForPaginatedScrolling(
            density: Float,
            velocity: Int,
            distance: Int,
        ): Int {
            // The velocity was not sufficient to perform a fling.
            val zeroVelocity = Math.abs(velocity) < MIN_SCROLL_DISTANCE_DP * density

            // The velocity was in opposite direction as the distance.
            val invalidVelocity = Math.signum(velocity.toFloat()) != Math.signum(distance.toFloat())

            // FLing back to the beginning of the page
            return if (invalidVelocity || zeroVelocity) {
                0
            } else {
                distance
            }
        }

        @JvmStatic
        public fun fling(scroller: Scroller, startX: Int, startY: Int, velocityX: Int, velocityY: Int) {
            // Bounds span the full Int range, so the fling itself is never clamped.
            scroller.fling(
                startX,
                startY,
                velocityX,
                velocityY,
                Int.MIN_VALUE,
                Int.MAX_VALUE,
                Int.MIN_VALUE,
                Int.MAX_VALUE,
            )
        }

        /**
         * Kept short so a double tap falls back quickly when no text block is found in time.
         */
        private const val SMART_ZOOM_LOOKUP_TIMEOUT_MS: Long = 100
    }

    public class ResizeHalver {
        private var remainder: Float = 0f

        /**
         * The rounding remainder carries over so successive halves add up exactly. Example:
         * half(5) gives 3 (remainder −0.5), then half(5) gives 2, totalling 5.
         */
        public fun half(value: Int): Int {
            val halfValue = value / 2f + remainder
            val roundedValue = halfValue.roundToInt()
            remainder = halfValue - roundedValue
            return roundedValue
        }
    }
}

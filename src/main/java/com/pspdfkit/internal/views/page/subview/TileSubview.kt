package com.pspdfkit.internal.views.page.subview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.util.DisplayMetrics
import android.util.Size

import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.rendering.PageRenderer
import com.pspdfkit.internal.rendering.options.InternalPageRenderConfig
import com.pspdfkit.internal.rendering.options.RegionRenderOptions
import com.pspdfkit.internal.utilities.ObjectPool
import com.pspdfkit.internal.utilities.Preconditions
import com.pspdfkit.internal.utilities.RxJavaUtils
import com.pspdfkit.internal.utilities.recycler.Recyclable
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.PageView
import com.pspdfkit.utils.PdfLog

import io.reactivex.rxjava3.core.C_2
import io.reactivex.rxjava3.disposables.Disposable

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlin.math.abs

/** Manager for drawing tiles of a page. */
internal class TileSubview(pageView: PageView, displayMetrics: DisplayMetrics) : PageView.Subview(pageView), Recyclable {

    private val localVisibleRect = Rect()
    val tileBitmapPaint = Paint()
    private var renderedZoomScale = RENDER_ZOOM_SCALE_NOT_SET
    private var outdatedTilesRenderedZoomScale = RENDER_ZOOM_SCALE_NOT_SET
    private val tiles = ArrayList<Tile>(TILE_ROWS * TILE_COLUMNS)
    private val outdatedTiles = ArrayList<Tile>(TILE_ROWS * TILE_COLUMNS)
    private val possibleTilePositions = ArrayList<Rect>(TILE_ROWS * TILE_COLUMNS * 2)
    private val rectPool = ObjectPool<Rect>({ Rect() }, RECTS_TO_POOL)
    private val tileWidth: Int
    private val tileHeight: Int
    private var tilesUpdateDisposable: Disposable? = null
    private val tilesScheduler = Modules.getThreading().getNewPriorityScheduler("tile-coordinator", 1)

    init {
        localVisibleRect.set(pageView.localVisibleRect)
        // Tiles are half the display in each dimension, e.g. 1080x2400 gives 540x1200. The pool is
        // sized to match, so every tile bitmap has these dimensions.
        tileWidth = displayMetrics.widthPixels / 2
        tileHeight = displayMetrics.heightPixels / 2
        // This sets the proper size for BitmapPool
        Modules.getBitmapPool().initializeBitmapTilePool(tileWidth, tileHeight)
    }

    private fun clearAllTiles() {
        tilesUpdateDisposable = RxJavaUtils.safelyDispose(tilesUpdateDisposable)
        recycleOutdatedTiles()
        val tilesWereCleared = tiles.isNotEmpty()
        recycleTiles(tiles)
        tiles.clear()
        renderedZoomScale = RENDER_ZOOM_SCALE_NOT_SET
        if (tilesWereCleared) {
            pageView.postInvalidateOnAnimation()
        }
    }

    /** Generates possible tile positions. Tiles will still need to be pruned by intersection. */
    private fun generatePossibleTileRects() {
        val state = state ?: return
        returnRectsToPool()
        // We are aligning tiles to fit the screen, so first tile will go off screen by local visible rect position.
        // Last tile will go over it to fill the entire page.
        var startX = localVisibleRect.left - (tileWidth / 2)
        var startY = localVisibleRect.top - (tileHeight / 2)

        // Shift positive starts so the grid begins just before the page's left and top edges.
        if (startX > 0) {
            // Moves a positive start back by whole tiles until it is at or before 0. E.g. startX
            // 730 with tileWidth 540 gives 730 - (1 + 1) * 540 = -350, so the grid starts 350 px
            // before the page edge.
            startX -= (startX / tileWidth + 1) * tileWidth
        }
        if (startY > 0) {
            startY -= (startY / tileHeight + 1) * tileHeight
        }

        val zoomedPageWidth = (state.unscaledPageLayoutSize.width * state.zoom).toInt()
        val zoomedPageHeight = (state.unscaledPageLayoutSize.height * state.zoom).toInt()

        // Align last row and column with the edge of the page
        val rowCount = (abs(startX) + zoomedPageWidth) / tileWidth + 1
        val columnCount = (abs(startY) + zoomedPageHeight) / tileHeight + 1

        for (i in 0 until rowCount) {
            for (j in 0 until columnCount) {
                val left = startX + i * tileWidth
                val top = startY + j * tileHeight
                // The rects are pooled and go back to the pool on the next generation. Tile copies
                // its position, so reusing them leaves existing tiles unchanged.
                val possibleTileRect = rectPool.`object`
                // Kotlin's indexed-set syntax calls Rect.set(left, top, right, bottom).
                possibleTileRect[left, top, left + tileWidth] = top + tileHeight
                possibleTilePositions.add(possibleTileRect)
            }
        }
    }

    private fun initializeAndRenderTiles() {
        val state = state ?: return
        // A fully rendered set is kept as outdated tiles so draw can show it scaled while the new
        // set renders. A partly rendered set is dropped.
        if (allTilesRendered()) {
            recycleOutdatedTiles()
            outdatedTiles.addAll(tiles)
            outdatedTilesRenderedZoomScale = renderedZoomScale
        } else {
            recycleTiles(tiles)
        }
        tiles.clear()

        // Tiles are rendered for the current zoom level.
        renderedZoomScale = state.zoom
        // Discards a pending initialization so its older result cannot replace tiles.
        RxJavaUtils.safelyDispose(tilesUpdateDisposable)
        // Tiles stays empty until this result arrives. updateAndRenderTiles treats that as
        // initializing and does not start a second pass.
        generatePossibleTileRects()
        val visibleRect = Rect(localVisibleRect)
        val tilePositions = possibleTilePositions.map { Rect(it) }
        val newTiles = ArrayList<Tile>(TILE_ROWS * TILE_COLUMNS)
        tilesUpdateDisposable = C_2.j {
            for (possiblePosition in tilePositions) {
                if (Rect.intersects(possiblePosition, visibleRect)) {
                    newTiles.add(Tile(state, possiblePosition))
                }
            }
            for (tile in newTiles) {
                tile.render()
            }
            newTiles
        }
            .r(tilesScheduler.priority(5))
            .m(v7.b_2.a())
            // Tiles made by an initialization that is disposed before they arrive are recycled on
            // the tile thread, after the initialization has run there, as they are dropped.
            .doOnDispose { tilesScheduler.priority(5).scheduleDirect { recycleTiles(newTiles) } }
            .n({ newTiles ->
                tiles.clear()
                tiles.addAll(newTiles)
            }, A7.j.f)
    }

    fun allTilesRendered(): Boolean {
        // all() is true for an empty list, so having no tiles counts as fully rendered.
        return tiles.all { it.rendered }
    }

    /** Called when a tile has finished rendering. */
    fun notifyTileRendered() {
        if (!allTilesRendered()) {
            return
        }
        // When all tiles have rendered invalidate the page to draw them all at once.
        recycleOutdatedTiles()
        pageView.onSubviewRendered(PageView.RenderType.Detail)
        pageView.postInvalidateOnAnimation()
    }

    private fun recycleOutdatedTiles() {
        recycleTiles(outdatedTiles)
        outdatedTiles.clear()
        outdatedTilesRenderedZoomScale = RENDER_ZOOM_SCALE_NOT_SET
    }

    private fun recycleTiles(tiles: List<Tile>) {
        for (tile in tiles) {
            tile.recycle()
        }
    }

    private fun returnRectsToPool() {
        rectPool.returnObjects(possibleTilePositions)
        possibleTilePositions.clear()
    }

    private fun updateAndRenderTiles() {
        val state = state ?: return
        // isDisposed is null when no initialization was ever started. Both null and disposed mean
        // nothing is pending.
        if (tiles.isEmpty() && tilesUpdateDisposable?.isDisposed.let { it == null || it == true }) {
            // Tiles were never created. Try again.
            initializeAndRenderTiles()
            return
        } else if (tiles.isEmpty()) {
            // Tiles are initializing.
            return
        }

        // No new positions are generated here. New tiles only come from the positions of the last
        // initialization.
        renderedZoomScale = state.zoom
        var tilesChanged = false

        // Positions of the tiles that are kept.
        val existingTilePositions: ArrayList<Rect> = ArrayList()

        // We need to remove tiles that are no longer in the screen.
        val tileIterator = tiles.iterator()
        while (tileIterator.hasNext()) {
            val tile = tileIterator.next()
            if (!Rect.intersects(tile.tilePosition, localVisibleRect)) {
                // This tile was outside the screen.
                tile.recycle()
                tileIterator.remove()
                tilesChanged = true
            } else {
                existingTilePositions.add(tile.tilePosition)
            }
        }

        // Now iterate all possible tiles and create ones that are needed.
        for (possiblePosition in possibleTilePositions) {
            // Tile is in range, but is a new tile that needs to be created.
            if (Rect.intersects(possiblePosition, localVisibleRect) && !existingTilePositions.contains(possiblePosition)) {
                val tile = Tile(state, possiblePosition)
                tiles.add(tile)
                tile.render()
            }
        }
        if (tilesChanged) {
            pageView.postInvalidateOnAnimation()
        }
    }

    override fun updateView() {
        updateView(false)
    }

    fun updateView(reinitialize: Boolean) {
        val state = state ?: error("Trying to update the TileSubview while the State is not initialized, meaning that the view was never bound to the page, or already recycled.")
        val pageLayoutVisible = pageView.parentView.isPageVisibleToUser
        localVisibleRect.set(pageView.localVisibleRect)
        // Below 0.9 tiles are not supported and above 1.1 they are always used. Between the two,
        // existing tiles are kept unless fast scrolling clears them. E.g. zoom 1.0 while scrolling
        // clears; zoom 0.8 while idle does nothing.
        val tilesSupportedForZoom = state.zoom > 0.9f
        val reachedTileModeZoom = state.zoom > 1.1f

        // Check if we're currently scrolling
        val fastScrolling = pageView.parentView.parentView.isScrolling

        // The zoom level changed since last draw.
        val zoomScaleChanged: Boolean = (renderedZoomScale != state.zoom) && (renderedZoomScale != RENDER_ZOOM_SCALE_NOT_SET)

        if (!pageLayoutVisible) {
            clearAllTiles()
        } else if (!reachedTileModeZoom && (!tilesSupportedForZoom || fastScrolling)) {
            if (fastScrolling) {
                clearAllTiles()
            }
        } else if (zoomScaleChanged) {
            // Zoom scale has changed, we need to reinitialize.
            if (reinitialize) {
                initializeAndRenderTiles()
            }
        } else {
            updateAndRenderTiles()
        }
    }

    override fun draw(canvas: Canvas): Boolean {
        val state = state ?: error(
            "Trying to draw the TileSubview while the State is not initialized, meaning that " +
                "the view was never bound to the page, or already recycled."
        )
        fun drawTiles(tiles: List<Tile>, tileScale: Float): Boolean {
            // Skipping NOT_SET also avoids dividing by a zero scale.
            if (tiles.isEmpty() || tileScale == RENDER_ZOOM_SCALE_NOT_SET) {
                return false
            }
            // Tile positions are in the coordinates of the zoom they were rendered at. E.g. tiles
            // from zoom 2.0 drawn at 3.0 are scaled by 1.5.
            val scaleFactor: Float = state.zoom / tileScale
            canvas.save()
            canvas.scale(scaleFactor, scaleFactor)
            for (tile in tiles) {
                if (tile.rendered) {
                    // Check if the tile is not null
                    tile.tileBitmap?.let {
                        canvas.drawBitmap(it, tile.tilePosition.left.toFloat(), tile.tilePosition.top.toFloat(), tileBitmapPaint)
                    }
                }
            }
            canvas.restore()
            return true
        }
        // If outdated tiles exist they are drawn and the current set is not.
        return when {
            !pageView.isPageVisibleToUser -> false
            // Outdated tiles are scaled from outdatedTilesRenderedZoomScale and drawn in place of the current tiles.
            drawTiles(outdatedTiles, outdatedTilesRenderedZoomScale) -> true
            // Tiles are scaled from renderedZoomScale.
            drawTiles(tiles, renderedZoomScale) -> true
            else -> false
        }
    }

    fun finalize() {
        // Each subview creates its own scheduler, so it is shut down here.
        tilesScheduler.shutdown()
    }

    override fun recycle() {
        super.recycle()
        // Disposing first stops a pending initialization from refilling tiles after the clear.
        tilesUpdateDisposable = RxJavaUtils.safelyDispose(tilesUpdateDisposable)
        clearAllTiles()
    }

    fun render() {
        // Only render if the page is visible to the user.
        if (!pageView.isPageVisibleToUser) {
            return
        }
        localVisibleRect.set(pageView.localVisibleRect)
        initializeAndRenderTiles()
    }

    inner class Tile(private val state: PageLayout.State, tilePosition: Rect) {

        private var renderDisposable: Disposable? = null

        /** Final position of this tile within Rect. */
        val tilePosition: Rect = Rect(tilePosition)

        /** Tile bitmap, null once the tile has been recycled. */
        var tileBitmap: Bitmap? = null

        /** Whenever the tile has been rendered or not. If false, no bitmap is available to be drawn. */
        var rendered = false

        /** These are only used as a base and state. When rendering they are copied and updated. */
        private val initialRenderOptions: InternalPageRenderConfig

        init {
            Preconditions.requireNotNull(state, "state was null")
            // Each Tile holds a pool bitmap from construction until recycle() returns it.
            val tile = Modules.getBitmapPool().tileBitmap
            this.tileBitmap = tile
            checkNotNull(tile) { "tileBitmap was null" }
            initialRenderOptions = InternalPageRenderConfig.fromUserConfiguration(
                state.document,
                state.pageIndex,
                Size(tile.width, tile.height),
                state.pageRenderConfiguration,
            ).copy(
                bitmap = tile,
                renderText = !state.dontRenderText,
            )
        }

        /** Cancels rendering and returns the tile bitmap to the pool. */
        fun recycle() {
            cancelRenderingInProgress()
            Modules.getBitmapPool().putTileBitmap(tileBitmap)
            // Cleared so draw skips this tile's bitmap.
            tileBitmap = null
        }

        /** Cancels any on-going rendering threads and marks this tile as not rendered. */
        fun cancelRenderingInProgress() {
            renderDisposable = RxJavaUtils.safelyDispose(renderDisposable)
            rendered = false
        }

        /** Create render options and render bitmap. */
        private fun generateRenderOptions(): InternalPageRenderConfig {
            val zoomedPageWidth = (state.unscaledPageLayoutSize.width * this@TileSubview.renderedZoomScale).toInt()
            val zoomedPageHeight = (state.unscaledPageLayoutSize.height * this@TileSubview.renderedZoomScale).toInt()
            val zoomedPageLayoutSize = Size(zoomedPageWidth, zoomedPageHeight)

            // Whether the zoomed page is smaller than 120% of the visible area in either direction.
            val zoomedAbove120 =
                localVisibleRect.width() * 1.2f > zoomedPageLayoutSize.getWidth() ||
                    localVisibleRect.height() * 1.2f > zoomedPageLayoutSize.getHeight()

            // Move negative offset to left top
            val regionTopLeft = Point(-tilePosition.left, -tilePosition.top)
            val regionRenderOptions = RegionRenderOptions(regionTopLeft, zoomedPageLayoutSize)

            // E.g. visible width 1000 and zoomed width 1100: 1000 * 1.2 = 1200 > 1100, so priority
            // 3. Otherwise 10.
            return initialRenderOptions.copy(
                priority = if (zoomedAbove120) 3 else 10,
                regionRenderOptions = regionRenderOptions,
                excludedAnnotations = state.rendererExcludedAnnotations,
                excludedAnnotationTypes = state.rendererExcludedAnnotationTypes,
                skipRedactedText = state.isRedactionPreviewEnabled,
            )
        }

        /** Tries rendering the tile in background and will notify containing TileSubview when done. */
        fun render() {
            // Only the latest render may set the bitmap, and rendered stays false until it
            // arrives.
            cancelRenderingInProgress()
            // Weak references so the pending render doesn't keep the tile or subview alive.
            val tileWeakReference = WeakReference<Tile>(this)
            val tileSubviewWeakReference = WeakReference<TileSubview>(this@TileSubview)
            renderDisposable = PageRenderer.renderPageRegion(generateRenderOptions())
                // Wait some time before rendering the tile.
                .e(TILE_RENDER_DELAY_MS, TimeUnit.MILLISECONDS, T7.f_2.b)
                .m(v7.b_2.a())
                .n({ bitmap ->
                    val tile = tileWeakReference.get()
                    val tileSubview = tileSubviewWeakReference.get()
                    // If the tile or subview has been collected, the result is dropped.
                    if (tile == null || tileSubview == null) {
                        return@n
                    }

                    tile.tileBitmap = bitmap
                    tile.rendered = true

                    tileSubview.notifyTileRendered()

                    tileSubview.pageView.postInvalidateOnAnimation()
                }, { throwable -> PdfLog.e(LOG_TAG, "Failed when trying to render a tile at position $tilePosition, reason: ${throwable.message}") })
        }
    }

    companion object {

        private const val LOG_TAG = "PSPDF.TileSubview"

        /** Delay before a tile render starts. */
        private const val TILE_RENDER_DELAY_MS: Long = 100

        /**
         * Marks that no tiles are rendered for the set using this scale.
         */
        private const val RENDER_ZOOM_SCALE_NOT_SET = 0f
        private const val TILE_ROWS = 3
        private const val TILE_COLUMNS = 3

        /** Size of the pool of Rects used for possible tile positions. */
        private const val RECTS_TO_POOL = 500
    }
}

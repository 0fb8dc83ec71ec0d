/*
 * Keeps the thumbnail grid's state as one immutable snapshot in a StateFlow, and keeps the
 * thumbnails as bitmaps stored under numeric ids, so the UI state carries only ids and the grid
 * fetches pixels through acquireBitmap. setDocument, the option setters and the editing-mode calls
 * all end in refresh. refresh cancels running renders, drops every bitmap and builds the page list
 * again, taking it from the page editor while one is set. Rendering is driven by the grid:
 * onVisiblePagesChanged records the visible range and cell size, and renderPages launches a render
 * for each page in it that has no bitmap yet. Nothing is built or rendered until setDocument has
 * supplied a document.
 */
package io.nutrient.internal.ui.thumbnailgrid

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.unit.IntSize
import com.pspdfkit.R
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.rendering.PageRenderConfiguration
import com.pspdfkit.document.PageBinding
import com.pspdfkit.internal.jni.NativeDocumentEditor
import com.pspdfkit.internal.model.InternalPdfDocument
import com.pspdfkit.internal.rendering.ThumbnailPageRenderer
import com.pspdfkit.internal.utilities.ConfigurationUtils
import com.pspdfkit.internal.utilities.bitmap.BitmapHandle
import com.pspdfkit.internal.utilities.bitmap.BitmapLease
import com.pspdfkit.ui.drawable.PdfDrawableProvider
import com.pspdfkit.undo.EditingChange
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The thumbnail grid's state: its pages and their rendered thumbnails, the selection, the editing
 * mode; it hands the grid's gestures on to the listener. [onVisibilityChanged] runs when the grid
 * is shown or hidden.
 */
internal class ThumbnailGridUiStateHolder(
    private val context: Context,
    private val onVisibilityChanged: () -> Unit,
) : ThumbnailGridCallbacks {
    private val mutableUiState = MutableStateFlow(ThumbnailGridUiState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * These are one-shot effects such as scroll requests. With no replay, an effect emitted while
     * nothing collects is lost; with one buffer slot that drops the oldest, tryEmit never fails
     * and a lagging collector gets only the newest effect.
     */
    private val mutableEffects = MutableSharedFlow<ThumbnailGridEffect>(extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val effects = mutableEffects.asSharedFlow()

    /**
     * SupervisorJob keeps one failed render from cancelling the others, and cancelChildren stops
     * renders without ending the scope; Main.immediate brings each render back to the main thread
     * for its state update.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    /**
     * One counter serves both bitmap maps, so no id names a bitmap in both; ids start at 1.
     */
    private val nextBitmapId = AtomicLong(1)
    private val bitmaps = ConcurrentHashMap<Long, Bitmap>()
    private val transientBitmaps = ConcurrentHashMap<Long, BitmapHandle>()
    private var document: InternalPdfDocument? = null
    /** How the pages are rendered: as the document view's configuration says (its theme mode, sepia...). */
    private var renderConfiguration = PageRenderConfiguration.Builder().build()
    private var listener: ThumbnailGridListener? = null
    private var drawableProviders: List<PdfDrawableProvider> = emptyList()
    private var showPageLabels = true
    private var redactionPreview = false
    private var isDragging = false
    /** The page editor whose pages the grid shows while editing, else null. */
    private var editor: NativeDocumentEditor? = null
    /** The visible cells and the size of a cell, rendered again when the pages change. */
    private var visiblePages: Pair<IntRange, IntSize>? = null

    /** Whether the grid is shown. */
    var isShown = false
        private set

    /** The selected pages, kept while the grid is recreated. */
    val selectionToPersist: Set<Int> get() = getSelectedPages()

    fun setListener(listener: ThumbnailGridListener?) {
        this.listener = listener
    }

    fun setDocument(document: InternalPdfDocument, configuration: PdfConfiguration) {
        this.document = document
        renderConfiguration = ConfigurationUtils.getPageRenderConfiguration(configuration)
        mutableUiState.update { it.copy(isRightEdgeBinding = document.pageBinding == PageBinding.RIGHT_EDGE) }
        refresh()
    }

    fun clearDocument() {
        document = null
        // Renders are cancelled and bitmaps dropped as in refresh, but the last visible range is
        // kept, so the next setDocument renders it again.
        scope.coroutineContext.cancelChildren()
        bitmaps.clear()
        mutableUiState.update { it.copy(pages = emptyList(), selectedPageKeys = emptySet()) }
    }

    fun setDrawableProviders(drawableProviders: List<PdfDrawableProvider>) {
        this.drawableProviders = drawableProviders
        refresh()
    }

    fun setShowPageLabels(showPageLabels: Boolean) {
        this.showPageLabels = showPageLabels
        refresh()
    }

    fun setRedactionAnnotationPreviewEnabled(enabled: Boolean) {
        redactionPreview = enabled
        refresh()
    }

    /** Lays out the document's pages anew, their thumbnails rendered again. */
    fun refresh() {
        val document = document ?: return
        // Cancelling first stops renders for the old page list before they can store a bitmap
        // against a key of the new list.
        scope.coroutineContext.cancelChildren()
        bitmaps.clear()
        val editor = editor
        // While editing, the page count, sizes and labels come from the editor, whose page count
        // may differ from the document's.
        val pageCount = editor?.pageCount ?: document.pageCount
        // Each page's size gives its aspect ratio: with an odd editor rotation, a 612 x 792 page
        // counts as 792 x 612, a ratio of about 1.29 instead of 0.77; a zero height gives a ratio
        // of 1.
        val pages = (0 until pageCount).map { pageIndex ->
            // The editor's pages are turned by their rotation, as they are drawn.
            val size = editor?.getPageInfo(pageIndex)?.let { info -> if (info.rotation % 2 == 1) Size(info.size.height, info.size.width) else info.size }
                ?: document.getPageSize(pageIndex)
            // While editing, the document's page labels no longer fit the pages.
            val label = if (!showPageLabels) "" else if (editor != null) (pageIndex + 1).toString() else document.getPageLabel(pageIndex, true) ?: (pageIndex + 1).toString()
            // The key is the page index at build time; it stays with the entry when onPageMoved
            // reorders the list, and keys start over at the next refresh.
            ThumbnailGridPageState(
                key = pageIndex.toLong(),
                pageIndex = pageIndex,
                label = label,
                aspectRatio = if (size.height > 0) size.width / size.height else 1f,
                isRendering = true,
                placeholderColor = android.graphics.Color.WHITE,
                contentDescription = context.getString(R.string.pspdf__page_with_number, pageIndex + 1),
            )
        }
        // The new keys run from 0 to the page count minus one, so keeping only keys below the new
        // count drops selected pages that no longer exist: with page 8 selected and 5 pages left,
        // it is dropped.
        mutableUiState.update { state -> state.copy(pages = pages, selectedPageKeys = state.selectedPageKeys.filter { it < pages.size }.toSet()) }
        // Bitmaps were just cleared, so the last reported visible cells are rendered again; before
        // the grid's first report, nothing is rendered.
        visiblePages?.let { (range, cellSize) -> renderPages(range, cellSize) }
    }

    fun show() {
        isShown = true
        // The epoch rises on every show, so the grid can detect a new showing even when isShown
        // was already true.
        mutableUiState.update { it.copy(showEpoch = it.showEpoch + 1) }
        onVisibilityChanged()
    }

    fun hide() {
        isShown = false
        onVisibilityChanged()
    }

    fun scrollToPage(pageIndex: Int, targetVisible: Boolean = true) {
        mutableEffects.tryEmit(ThumbnailGridEffect.ScrollToPage(pageIndex, targetVisible))
    }

    fun setHighlightedPage(pageIndex: Int) = mutableUiState.update { it.copy(highlightedPageIndex = pageIndex) }

    // region Editing and selection

    fun enterEditingMode(editor: NativeDocumentEditor) {
        this.editor = editor
        mutableUiState.update { it.copy(isEditing = true) }
        refresh()
    }

    fun exitEditingMode() {
        editor = null
        mutableUiState.update { it.copy(isEditing = false, selectedPageKeys = emptySet()) }
        refresh()
    }

    /** The document's pages have changed: the grid shows them anew. */
    fun applyEditingChanges(editHistory: List<EditingChange>, alwaysRemoveBackground: Boolean) = refresh()

    fun selectPage(pageIndex: Int) = setSelectedPages(getSelectedPages() + pageIndex)

    fun setSelectedPages(pages: Set<Int>) {
        // Page indices with no page in the list are dropped; the selection is stored as keys,
        // which follow a page through a move, and the listener is told even when nothing changed.
        mutableUiState.update { state -> state.copy(selectedPageKeys = state.pages.filter { it.pageIndex in pages }.map { it.key }.toSet()) }
        listener?.onPageSelectionStateChanged()
    }

    fun getSelectedPages(): Set<Int> {
        val state = uiState.value
        return state.pages.filter { it.key in state.selectedPageKeys }.map { it.pageIndex }.toSet()
    }

    // endregion

    // region Bitmaps

    fun acquireBitmap(bitmapId: Long): BitmapLease? {
        // Both leases release nothing on return, so the maps keep ownership; an unknown id, such
        // as one cleared by refresh, gives null.
        bitmaps[bitmapId]?.let { return BitmapLease(it) {} }
        return transientBitmaps[bitmapId]?.let { BitmapLease(it.bitmap) {} }
    }

    fun registerTransientBitmap(bitmap: BitmapHandle): Long = nextBitmapId.getAndIncrement().also { transientBitmaps[it] = bitmap }

    fun releaseTransientBitmap(bitmapId: Long) {
        transientBitmaps.remove(bitmapId)?.close()
    }

    /** Renders the pages that lack a thumbnail, at the size of a grid cell. */
    private fun renderPages(pageIndices: IntRange, cellSize: IntSize) {
        val document = document ?: return
        // A cell with no width or height can't size a bitmap, so nothing is rendered.
        if (cellSize.width <= 0 || cellSize.height <= 0) return
        // Pages that already have a bitmap are skipped, so repeated reports of the same range
        // don't render them again.
        for (page in uiState.value.pages.filter { it.pageIndex in pageIndices && it.bitmapId == null }) {
            scope.launch {
                val width = cellSize.width
                // The width fills the cell and the height follows the page: a width of 300 with a
                // ratio of 0.75 gives 400, and the height is never below 1.
                val height = (width / page.aspectRatio).toInt().coerceAtLeast(1)
                val editor = editor
                val bitmap = try {
                    withContext(Dispatchers.Default) {
                        ThumbnailPageRenderer.render(ThumbnailPageRenderer.Request(document.renderingHelper, page.pageIndex, renderConfiguration, 5, redactionPreview, bitmapSize = android.util.Size(width, height), documentEditor = editor))
                    } ?: return@launch
                } catch (e: Exception) {
                    PdfLog.e(LOG_TAG, e, "Error rendering thumbnail grid page ${page.pageIndex}")
                    return@launch
                }
                // Every finished render gets a fresh id, and the page is found by key, so a page
                // moved in the meantime still gets its own bitmap.
                val id = nextBitmapId.getAndIncrement()
                bitmaps[id] = bitmap
                mutableUiState.update { state ->
                    state.copy(pages = state.pages.map { if (it.key == page.key) it.copy(bitmapId = id, isRendering = false) else it })
                }
            }
        }
    }

    // endregion

    // region ThumbnailGridCallbacks

    override fun onPageClick(pageIndex: Int) {
        if (uiState.value.isEditing) {
            // In editing mode, a tap toggles the page's selection instead of reaching the
            // listener.
            val selected = getSelectedPages()
            setSelectedPages(if (pageIndex in selected) selected - pageIndex else selected + pageIndex)
        } else {
            listener?.onPageClick(pageIndex)
        }
    }

    override fun onPageLongClick(pageIndex: Int) {
        listener?.onPageLongClick(pageIndex)
    }

    override fun onPageMoved(fromIndex: Int, toIndex: Int) {
        // The list is reordered at once so the drag shows the move: removeAt then add at toIndex
        // turns a, b, c, d, e, moving 1 to 3, into a, c, d, b, e.
        mutableUiState.update { state ->
            val pages = state.pages.toMutableList()
            pages.add(toIndex, pages.removeAt(fromIndex))
            state.copy(pages = pages)
        }
        listener?.onPageMoved(fromIndex, toIndex)
    }

    override fun onDragStarted(pageIndex: Long) {
        isDragging = true
        mutableUiState.update { it.copy(isDraggingPages = true) }
        listener?.onStartDraggingPages()
    }

    override fun onDragEnded(success: Boolean) {
        isDragging = false
        mutableUiState.update { it.copy(isDraggingPages = false) }
        listener?.onStopDraggingPages()
    }

    override fun onVisiblePagesChanged(visiblePages: IntRange, firstItemSize: IntSize) {
        // The range and size are kept for refresh; the first item's size is used as the size of
        // every cell.
        this.visiblePages = visiblePages to firstItemSize
        renderPages(visiblePages, firstItemSize)
    }

    // endregion

    private companion object {
        const val LOG_TAG = "Nutrient.ThumbnailGrid"
    }
}

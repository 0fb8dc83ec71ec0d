/*
 * Reads one page's text blocks in the background when the mode is entered, then outlines each
 * block and draws blocks changed in the session from bitmaps of their new text. A tap that starts
 * and ends on the same block opens a text input view over it; only one is open at a time. Bitmaps
 * are made for a given PDF-to-view matrix, and a counter drops renderings from older requests. All
 * coroutines run in a scope that is cancelled on exit or recycle.
 */
package com.pspdfkit.internal.views.page.handler

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.pspdfkit.internal.contentediting.command.GetTextBlocks
import com.pspdfkit.internal.contentediting.models.TextBlock
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.specialMode.handler.ContentEditingSpecialModeHandler
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.contentediting.textinputivew.ContentEditingTextInputView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.SpecialModeView
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.utils.PdfLog
import com.pspdfkit.utils.Size
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The content editing mode on one page: it reads the page's text blocks, outlines them, and opens
 * the tapped one for typing. The blocks changed in the session are drawn over the page with their
 * new text until the changes are saved into the page.
 */
internal class ContentEditingModeHandler(
    private val session: ContentEditingSpecialModeHandler,
    private val pageLayout: PageLayout,
) : PageModeHandler {
    /**
     * The layout must already have a state when this handler is built; `!!` throws otherwise.
     */
    val pageIndex: Int = pageLayout.state!!.pageIndex
    private val pageSize: Size = pageLayout.state!!.document.getPageSize(pageIndex)

    /** The page's text blocks by id, as the engine read them, with those changed in the session. */
    var textBlocks: Map<String, TextBlock> = emptyMap()
    /**
     * Asks the session on every read, so it always reflects the session's current changes.
     */
    val modifiedTextBlocks: Map<String, TextBlock> get() = session.getModifiedTextBlocks(pageIndex)
    /**
     * `SupervisorJob` keeps one failing child from cancelling the others; the main dispatcher lets
     * the coroutines touch views.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var specialModeView: SpecialModeView? = null
    /**
     * Refreshed in `onDraw` and `onPageViewUpdated`; hit testing in `textBlockAt` uses whichever
     * value was set last.
     */
    private val pdfToView = Matrix()
    /**
     * Incremented on each render request; a rendering is kept only if it carries the current
     * value.
     */
    private var renderingMatrixHash = 0L
    /**
     * Latest bitmap per block id; a newer rendering of a block replaces the old one.
     */
    private val renderings = HashMap<String, TextBlockRendering>()
    private var inputView: ContentEditingTextInputView? = null
    /**
     * The block under the finger at the down event, or null when the down hit no block.
     */
    private var touchedTextBlock: TextBlock? = null

    /** A text block drawn with its text, in the view's scale. */
    class TextBlockRendering(val textBlock: TextBlock, val bitmap: Bitmap)

    override fun getPageModeHandlerType() = PageModeHandlerType.CONTENT_EDITING

    override fun onChangeMode() = false

    override fun onEnterMode(specialModeView: SpecialModeView) {
        this.specialModeView = specialModeView
        session.activePageModeHandlers.add(this)
        scope.launch {
            // The engine is read on the IO dispatcher; parsing, rendering and the redraw then
            // continue on the main thread.
            val result = withContext(Dispatchers.IO) { GetTextBlocks(pageIndex, pageSize).execute(session.editor) }
            parseTextBlockDetails(pageSize, result)
            renderModifiedTextBlocks()
            specialModeView.invalidate()
        }
    }

    override fun onExitMode(): Boolean {
        finishEditing()
        session.activePageModeHandlers.remove(this)
        // Cancels a text block read or rendering still running in the scope.
        scope.cancel()
        specialModeView = null
        return true
    }

    override fun onRecycleMode() = onExitMode()

    override fun onPageViewUpdated(zoomToPipScale: Matrix) {
        pdfToView.set(zoomToPipScale)
    }

    override fun onDraw(canvas: Canvas) {
        // Reads the layout's current transformation on each draw, overwriting the value from
        // `onPageViewUpdated`.
        pageLayout.getPdfToViewTransformation(pdfToView)
        for (textBlock in textBlocks.values) {
            val rect = viewRect(textBlock)
            // The block that has the input view open shows no bitmap, only its outline, so the
            // input view is not drawn over.
            renderings[textBlock.id]?.takeIf { inputView?.textBlock !== textBlock }?.let { canvas.drawBitmap(it.bitmap, null, rect, null) }
            canvas.drawRect(rect, outlinePaint)
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                touchedTextBlock = textBlockAt(motionEvent.x, motionEvent.y)
                // A down on empty page area closes the open input view.
                if (touchedTextBlock == null) finishEditing()
            }
            MotionEvent.ACTION_UP -> {
                val textBlock = touchedTextBlock ?: return false
                touchedTextBlock = null
                // Blocks are compared by identity. For example, a finger that goes down on block A
                // and lifts over block B opens nothing, but the up is still consumed.
                if (textBlockAt(motionEvent.x, motionEvent.y) === textBlock) startEditing(textBlock)
                return true
            }
        }
        // While a block was hit at the down event, the following moves are consumed; otherwise
        // events pass on.
        return touchedTextBlock != null
    }

    /** The block's text changed (typed, undone or redone): the block shows it. */
    fun onTextBlockChanged(textBlock: TextBlock) {
        inputView?.takeIf { it.textBlock === textBlock }?.showText()
        renderModifiedTextBlocks()
    }

    /**
     * Where blocks overlap, the first one in the map's iteration order wins.
     */
    private fun textBlockAt(x: Float, y: Float): TextBlock? = textBlocks.values.firstOrNull { viewRect(it).contains(x, y) }

    private fun viewRect(textBlock: TextBlock): RectF {
        val rect = RectF(textBlock.pageRect.pageRect)
        TransformationUtils.convertPdfRectToViewRect(rect, pdfToView)
        // The PDF-to-view conversion can leave top below bottom; `sort` orders the edges so that
        // `contains` and drawing work.
        rect.sort()
        return rect
    }

    private fun startEditing(textBlock: TextBlock) {
        // Tapping the block already open does nothing. Any other tap first closes the open view,
        // so at most one input view exists.
        if (inputView?.textBlock === textBlock) return
        finishEditing()
        val rect = textBlock.pageRect.pageRect
        val view = ContentEditingTextInputView(pageLayout.context, session, textBlock, this)
        // The view is placed in PDF coordinates, using the block's rect.
        view.layoutParams = OverlayLayoutParams(PdfRect(rect.left, rect.top, rect.right, rect.bottom))
        pageLayout.addView(view)
        view.requestFocus()
        inputView = view
        session.dispatcher.notifyStartEditingContentBlock(textBlock.id)
        specialModeView?.invalidate()
    }

    private fun finishEditing() {
        val view = inputView ?: return
        // The field is cleared first, so a second call returns at once.
        inputView = null
        pageLayout.removeView(view)
        session.dispatcher.notifyFinishEditingContentBlock(view.textBlock.id)
        specialModeView?.invalidate()
    }

    private fun renderModifiedTextBlocks() {
        // For example, two quick requests take values 1 and 2; if rendering 1 arrives after 2 was
        // requested, `onTextBlockRendered` drops it.
        val hash = ++renderingMatrixHash
        // The matrix is taken when the request is made, so the bitmaps match the zoom at that
        // moment.
        val matrix = pageLayout.getPdfToViewTransformation(null)
        scope.launch { renderTextBlocks(0, modifiedTextBlocks.values.toList(), matrix, pageSize, hash) }
    }

    /** Draws the block's text, a line each, on white, at the size the block takes in the view. */
    fun renderTextBlock(textBlock: TextBlock, renderingMatrix: Matrix, pageSize: Size): TextBlockRendering {
        val rect = RectF(textBlock.pageRect.pageRect)
        TransformationUtils.convertPdfRectToViewRect(rect, renderingMatrix)
        rect.sort()
        // `createBitmap` throws on a zero size, so each side is at least 1 pixel; a 120.6 × 0.4
        // rect gives a 120 × 1 bitmap.
        val bitmap = Bitmap.createBitmap(maxOf(1, rect.width().toInt()), maxOf(1, rect.height().toInt()), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        val lines = textBlock.text.split('\n')
        // For example, a 60 px tall bitmap with 3 lines gives 20 px lines and 16 px text, with
        // baselines at 20, 40 and 60 minus the descent.
        val lineHeight = bitmap.height.toFloat() / lines.size
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = lineHeight * 0.8f }
        lines.forEachIndexed { line, text -> canvas.drawText(text, 0f, lineHeight * (line + 1) - paint.descent(), paint) }
        return TextBlockRendering(textBlock, bitmap)
    }

    fun onTextBlockRendered(rendering: TextBlockRendering, renderingMatrixHash: Long) {
        // Drops renderings made for an older request.
        if (renderingMatrixHash != this.renderingMatrixHash) return
        renderings[rendering.textBlock.id] = rendering
        specialModeView?.invalidate()
    }

    companion object {
        /**
         * Shared by every instance of this handler, so `enableDebugDraw` changes the outline on
         * all pages.
         */
        private val outlinePaint = Paint().apply {
            style = Paint.Style.STROKE
            color = Color.rgb(0x21, 0x96, 0xF3)
        }

        /** Whether the blocks are outlined in red, for debugging. */
        fun enableDebugDraw(enable: Boolean) {
            // Passing false restores the starting colour.
            outlinePaint.color = if (enable) Color.RED else Color.rgb(0x21, 0x96, 0xF3)
        }
    }
}

package com.pspdfkit.internal.specialMode.handler

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.R
import com.pspdfkit.annotations.BaseRectsAnnotation
import com.pspdfkit.annotations.HighlightAnnotation
import com.pspdfkit.annotations.RedactionAnnotation
import com.pspdfkit.annotations.SquigglyAnnotation
import com.pspdfkit.annotations.StrikeOutAnnotation
import com.pspdfkit.annotations.UnderlineAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.annotations.CopyPasteFeatures
import com.pspdfkit.configuration.sharing.ShareFeatures
import com.pspdfkit.datastructures.Range
import com.pspdfkit.datastructures.TextSelection
import com.pspdfkit.datastructures.TextSelectionRectangles
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.Modules
import com.pspdfkit.internal.undo.annotations.OnEditRecordedListener
import com.pspdfkit.internal.views.document.SpecialModeManager
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler
import com.pspdfkit.internal.views.page.handler.TextSelectionModeHandler.HandleDragStatus
import com.pspdfkit.ui.PdfFragment
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.utils.PdfLog

/** Log tag for this handler; it shares its prefix with the other handler tags. */
private const val LOG_TAG = "Nutri.TextSelSMHandler"

/**
 * The text selection mode of the document screen: the text selected on one page (read from the
 * page's text through the engine), the page handler that shows it and drags its ends, and what can
 * be done with it: copy it to the clipboard, share it, or mark it up (highlight, underline,
 * strikeout, squiggly, redaction) as an annotation.
 */
class TextSelectionSpecialModeHandler(
    val fragment: PdfFragment,
    specialModeManager: SpecialModeManager,
    onEditRecordedListener: OnEditRecordedListener,
    private val document: PdfDocument,
    val pageIndex: Int,
    textRange: Range,
    private val onDragStatusChangeListener: TextSelectionModeHandler.OnDragStatusChangeListener,
) : SpecialModeHandler(fragment.requireContext(), specialModeManager, onEditRecordedListener) {

    private val pageText: String = document.getPageText(pageIndex)

    /** The rectangle of each character of the page (PDF coordinates), null for added separators. */
    private val characterRects: List<RectF?> by lazy {
        pageText.indices.map { index -> document.getPageTextRects(pageIndex, index, 1).firstOrNull() }
    }

    /** The selected text, its range and the rectangles of its lines. */
    var textSelection: TextSelection = selectionOf(textRange)
        private set

    /** Whether a handle of the selection is being dragged. */
    var isDragging = false
        private set

    val configuration: PdfConfiguration
        get() = fragment.configuration

    /** The handler that shows the selection on its page and takes the drags of its handles. */
    fun createPageModeHandler(): TextSelectionModeHandler = TextSelectionModeHandler(this)

    /** Selects another range of the page's text. */
    fun setTextRange(range: Range) {
        textSelection = selectionOf(range)
    }

    /** The index of the page's character nearest to the point (PDF coordinates), or -1 for a page without text. */
    fun characterIndexAt(point: PointF): Int = nearestCharacter(characterRects, point)

    fun onDragStatusChanged(status: HandleDragStatus) {
        isDragging = status != HandleDragStatus.NONE
        onDragStatusChangeListener.onDragStatusChanged(status)
    }

    val isTextCopyEnabled: Boolean
        get() = configuration.isCopyPasteEnabled && configuration.enabledCopyPasteFeatures.contains(CopyPasteFeatures.TEXT)

    /** Puts the selected text on the clipboard and ends the selection. */
    fun copySelectedText() {
        context.getSystemService(ClipboardManager::class.java)?.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.pspdf__copy), textSelection.text))
        exitActiveMode()
    }

    val isTextSharingEnabled: Boolean
        get() = configuration.enabledShareFeatures.contains(ShareFeatures.TEXT_SHARING)

    /** Offers the selected text to the apps that take text, and ends the selection. */
    fun shareSelectedText() {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, textSelection.text)
        context.startActivity(Intent.createChooser(send, context.getString(R.string.pspdf__share)))
        exitActiveMode()
    }

    /** Whether the selection can be marked up with the tool: the licence, the configuration and the document allow it. */
    fun canCreateMarkup(tool: AnnotationTool): Boolean {
        val features = Modules.getFeatures()
        return features.canUseAnnotationTool(configuration, tool) && features.canEditAnnotationsAndIsEnabled(configuration, document)
    }

    /**
     * Covers the selected text with a markup of the tool (in the tool's colour and opacity), added
     * to the page as an edit that can be undone, and ends the selection.
     */
    fun createMarkup(tool: AnnotationTool): BaseRectsAnnotation? {
        val rects = textSelection.textBlocks
        val annotation = when (tool) {
            AnnotationTool.HIGHLIGHT -> HighlightAnnotation(pageIndex, rects)
            AnnotationTool.UNDERLINE -> UnderlineAnnotation(pageIndex, rects)
            AnnotationTool.STRIKEOUT -> StrikeOutAnnotation(pageIndex, rects)
            AnnotationTool.SQUIGGLY -> SquigglyAnnotation(pageIndex, rects)
            AnnotationTool.REDACTION -> RedactionAnnotation(pageIndex, rects)
            else -> null
        }
        if (annotation == null || rects.isEmpty()) {
            PdfLog.w(LOG_TAG, "No markup of $tool for the selected text.")
            return null
        }
        val preferences = fragment.annotationPreferences
        annotation.color = preferences.getColor(tool, AnnotationToolVariant.defaultVariant())
        annotation.alpha = preferences.getAlpha(tool, AnnotationToolVariant.defaultVariant())
        annotation.rects = rects
        annotation.boundingBox = boundingBoxOf(rects)
        fragment.addAnnotationToPage(annotation)
        exitActiveMode()
        return annotation
    }

    private fun selectionOf(range: Range): TextSelection {
        val start = range.startPosition.coerceIn(0, pageText.length)
        val end = range.endPosition.coerceIn(start, pageText.length)
        val selected = Range(start, end - start)
        return TextSelection(pageIndex, selected, pageText.substring(start, end), document.getPageTextRects(pageIndex, start, end - start))
    }

    companion object {
        /** The range of the word (letters and digits) whose character lies at the point (PDF coordinates), or null. */
        @JvmStatic
        fun wordRangeAt(document: PdfDocument, pageIndex: Int, point: PointF): Range? {
            val text = document.getPageText(pageIndex)
            val hit = text.indices.firstOrNull { index ->
                Character.isLetterOrDigit(text[index]) &&
                    document.getPageTextRects(pageIndex, index, 1).any { RectF(it).apply { sort() }.contains(point.x, point.y) }
            } ?: return null
            var start = hit
            while (start > 0 && Character.isLetterOrDigit(text[start - 1])) start--
            var end = hit + 1
            while (end < text.length && Character.isLetterOrDigit(text[end])) end++
            return Range(start, end - start)
        }

        /** The range from the first to the last of the page's characters that the rectangles touch, or null. */
        @JvmStatic
        fun rangeOf(document: PdfDocument, pageIndex: Int, rectangles: TextSelectionRectangles): Range? {
            val areas = rectangles.rects.map { RectF(it).apply { sort() } }
            val touched = document.getPageText(pageIndex).indices.filter { index ->
                document.getPageTextRects(pageIndex, index, 1).any { rect ->
                    val sorted = RectF(rect).apply { sort() }
                    areas.any { RectF.intersects(it, sorted) }
                }
            }
            if (touched.isEmpty()) return null
            return Range(touched.first(), touched.last() - touched.first() + 1)
        }

        /** The character whose rectangle holds the point, else the one nearest to it (lines first). */
        fun nearestCharacter(characterRects: List<RectF?>, point: PointF): Int {
            var nearest = -1
            var nearestDistance = Float.MAX_VALUE
            characterRects.forEachIndexed { index, rect ->
                if (rect == null) return@forEachIndexed
                val sorted = RectF(rect).apply { sort() }
                val dx = maxOf(sorted.left - point.x, 0f, point.x - sorted.right)
                // Being off the line counts more than being beside a character on it.
                val dy = maxOf(sorted.top - point.y, 0f, point.y - sorted.bottom) * 4
                val distance = dx * dx + dy * dy
                if (distance < nearestDistance) {
                    nearest = index
                    nearestDistance = distance
                }
            }
            return nearest
        }

        /** The union of PDF rects, top (the larger y) above bottom. */
        private fun boundingBoxOf(rects: List<RectF>): RectF {
            val union = RectF(rects.first()).apply { sort() }
            rects.forEach { union.union(RectF(it).apply { sort() }) }
            return RectF(union.left, union.bottom, union.right, union.top)
        }
    }
}

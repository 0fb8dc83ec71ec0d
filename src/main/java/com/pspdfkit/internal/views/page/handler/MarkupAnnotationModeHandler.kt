package com.pspdfkit.internal.views.page.handler

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pspdfkit.annotations.BaseRectsAnnotation
import com.pspdfkit.document.PdfDocument
import com.pspdfkit.internal.annotations.markup.MarkupAnnotationUtils
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEditRecorder
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.SpecialModeView
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant

/**
 * Base of the text markup tools: a drag over the page's text selects the characters that the
 * dragged rectangle touches, shown while the finger moves. When it lifts, the selected lines
 * join a markup of the same kind, colour and alpha that they touch, or become a new one.
 */
abstract class MarkupAnnotationModeHandler(
    val handler: AnnotatingSpecialModeHandler,
    val annotationToolVariant: AnnotationToolVariant,
) : PageModeHandler {

    abstract val annotationTool: AnnotationTool

    /** Makes the markup for the selected text rects (in PDF coordinates), or null for none. */
    abstract fun createAnnotation(textRects: List<RectF>): BaseRectsAnnotation?

    /** Whether a selection grows to whole words; the tools here take the characters that the drag touches. */
    open val onlyIncludeFullWords = false

    /** The markup being made, from when the finger lifts until [finishEditing] adds it. */
    var annotation: BaseRectsAnnotation? = null

    /** Called when a drag starts, with a small rect (view coordinates) around where it started. */
    open fun onMarkingUpStarted(startingPoint: RectF) {}

    /** Whether new rects join a markup of the same kind that they touch. */
    open fun mergeMarkupAnnotations(): Boolean = true

    /** Whether the drag selects the text under it. */
    open fun highlightTextRects(): Boolean = true

    /** Whether the dragged rectangle itself is shown while the finger moves. */
    open fun getShowSelectionRect(): Boolean = false

    /** Gives the markup its rects (PDF coordinates); [boundingBox] is the dragged rectangle (view coordinates). */
    open fun applyRectsToAnnotation(annotation: BaseRectsAnnotation, textRects: List<RectF>, boundingBox: RectF) {
        annotation.rects = textRects
        annotation.boundingBox = boundingBoxOf(textRects)
    }

    /** Whether the markup may be added: it covers some text. */
    open fun isValidAnnotation(annotation: BaseRectsAnnotation): Boolean = annotation.rects.isNotEmpty()

    /** Adds the markup being made to its page, if it is valid, as an edit that can be undone. */
    open fun finishEditing() {
        annotation?.takeIf { isValidAnnotation(it) }?.let {
            handler.fragment.addAnnotationToPage(it)
            onNewAnnotationAdded(it, handler)
        }
        annotation = null
    }

    /** Called once a new markup is on its page. */
    open fun onNewAnnotationAdded(annotation: BaseRectsAnnotation, handler: AnnotatingSpecialModeHandler) {}

    private var specialModeView: SpecialModeView? = null
    private var startPoint: PointF? = null
    /** Where the drag started and where it is, in view coordinates. */
    private var startViewPoint: PointF? = null
    private val draggedViewRect = RectF()
    /** The rect of each character of the page, in PDF coordinates; read on the first drag. */
    private var characterRects: List<RectF>? = null
    /** The selected lines, in PDF coordinates. */
    private var selectedRects: List<RectF> = emptyList()
    private val selectionPaint = Paint().apply { style = Paint.Style.FILL }

    val pageLayout: PageLayout?
        get() = specialModeView?.parentView

    val document: PdfDocument?
        get() = pageLayout?.state?.document

    val pageIndex: Int
        get() = pageLayout?.state?.pageIndex ?: 0

    override fun onChangeMode(): Boolean = false

    override fun onPageViewUpdated(zoomToPipScale: Matrix) {}

    override fun onEnterMode(specialModeView: SpecialModeView) {
        this.specialModeView = specialModeView
        handler.onEnterAnnotationCreationMode(this)
    }

    override fun onExitMode(): Boolean {
        handler.onExitAnnotationCreationMode(this)
        return false
    }

    override fun onRecycleMode(): Boolean {
        handler.onRecycleAnnotationCreationMode(this)
        return false
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val layout = pageLayout ?: return false
        val point = PointF(motionEvent.x, motionEvent.y)
        TransformationUtils.convertViewPointToPdfPoint(point, layout.getPdfToViewTransformation(null))
        startViewPoint?.let {
            draggedViewRect.set(minOf(it.x, motionEvent.x), minOf(it.y, motionEvent.y), maxOf(it.x, motionEvent.x), maxOf(it.y, motionEvent.y))
        }
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startPoint = point
                startViewPoint = PointF(motionEvent.x, motionEvent.y)
                draggedViewRect.set(motionEvent.x, motionEvent.y, motionEvent.x, motionEvent.y)
                selectedRects = emptyList()
                val slop = ViewConfiguration.get(layout.context).scaledTouchSlop / 2f
                onMarkingUpStarted(RectF(motionEvent.x - slop, motionEvent.y - slop, motionEvent.x + slop, motionEvent.y + slop))
            }
            MotionEvent.ACTION_MOVE -> startPoint?.let { selectedRects = if (highlightTextRects()) selectTextRects(it, point) else emptyList() }
            MotionEvent.ACTION_UP -> {
                startPoint?.let { selectedRects = if (highlightTextRects()) selectTextRects(it, point) else emptyList() }
                if (startPoint != null) finishMarkup(selectedRects, RectF(draggedViewRect))
                startPoint = null
                startViewPoint = null
                selectedRects = emptyList()
            }
            MotionEvent.ACTION_CANCEL -> {
                startPoint = null
                startViewPoint = null
                selectedRects = emptyList()
            }
            else -> return false
        }
        return true
    }

    /** The lines of the characters that the rectangle between the two points touches. */
    private fun selectTextRects(from: PointF, to: PointF): List<RectF> {
        val document = document ?: return emptyList()
        val pageIndex = pageIndex
        val characters = characterRects ?: List(document.getPageText(pageIndex).length) { index ->
            document.getPageTextRects(pageIndex, index, 1).firstOrNull() ?: RectF()
        }.also { characterRects = it }
        // Characters' rects run from the top (the larger y) down, as PDF rects do: sorted to test them.
        val dragged = RectF(minOf(from.x, to.x), minOf(from.y, to.y), maxOf(from.x, to.x), maxOf(from.y, to.y))
        val selected = characters.indices.filter { index ->
            val rect = RectF(characters[index]).apply { sort() }
            !rect.isEmpty && RectF.intersects(rect, dragged)
        }
        // Each run of neighbouring characters becomes the engine's rects of its lines.
        val rects = ArrayList<RectF>()
        var runStart = 0
        while (runStart < selected.size) {
            var runEnd = runStart
            while (runEnd + 1 < selected.size && selected[runEnd + 1] == selected[runEnd] + 1) runEnd++
            rects += document.getPageTextRects(pageIndex, selected[runStart], selected[runEnd] - selected[runStart] + 1)
            runStart = runEnd + 1
        }
        return rects
    }

    private fun finishMarkup(textRects: List<RectF>, draggedRect: RectF) {
        val document = document ?: return
        if (highlightTextRects() && textRects.isEmpty()) return
        val type = annotationTool.toAnnotationType()
        val overlapping = if (!mergeMarkupAnnotations() || textRects.isEmpty()) MarkupAnnotationUtils.defaultBaseAnnotation
        else MarkupAnnotationUtils.getOverlappingMarkupAnnotation(
            document, pageIndex, type, handler.color, handler.alpha, textRects,
        )
        if (overlapping !== MarkupAnnotationUtils.defaultBaseAnnotation) {
            // Widening the markup is an edit that can be undone.
            val recorder = AnnotationPropertyEditRecorder.forAnnotations(listOf(overlapping), handler.onEditRecordedListener)
            recorder.startRecording()
            MarkupAnnotationUtils.mergeRectsIntoAnnotation(overlapping, textRects)
            overlapping.boundingBox = boundingBoxOf(overlapping.rects)
            recorder.stopRecording()
            return
        }
        val annotation = createAnnotation(textRects) ?: return
        handler.applyAnnotationDefaults(annotation)
        applyRectsToAnnotation(annotation, textRects, draggedRect)
        this.annotation = annotation
        finishEditing()
    }

    override fun onDraw(canvas: Canvas) {
        val layout = pageLayout ?: return
        selectionPaint.color = handler.color
        selectionPaint.alpha = SELECTION_ALPHA
        if (getShowSelectionRect() && startViewPoint != null) canvas.drawRect(draggedViewRect, selectionPaint)
        if (selectedRects.isEmpty()) return
        val pdfToView = layout.getPdfToViewTransformation(null)
        for (rect in selectedRects) {
            val viewRect = RectF(rect)
            pdfToView.mapRect(viewRect)
            canvas.drawRect(viewRect, selectionPaint)
        }
    }

    private companion object {
        const val SELECTION_ALPHA = 0x60

        /** The union of PDF rects, top (the larger y) above bottom. */
        fun boundingBoxOf(rects: List<RectF>): RectF {
            val union = RectF(rects.first()).apply { sort() }
            rects.forEach { union.union(RectF(it).apply { sort() }) }
            return RectF(union.left, union.bottom, union.right, union.top)
        }
    }
}

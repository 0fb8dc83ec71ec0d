package com.pspdfkit.internal.views.page.handler

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.pspdfkit.datastructures.Range
import com.pspdfkit.internal.configuration.theming.TextSelectionThemeConfiguration
import com.pspdfkit.internal.specialMode.handler.TextSelectionSpecialModeHandler
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.page.SpecialModeView

/**
 * The text selection on its page: draws the selected lines in the theme's highlight colour with a
 * handle below each end, and takes the drags of those handles, which move that end of the
 * selection to the character under the finger. Other touches go on to the document view.
 */
class TextSelectionModeHandler(private val controller: TextSelectionSpecialModeHandler) : PageModeHandler {

    /** Which handle a finger drags, if any. */
    enum class HandleDragStatus { NONE, DRAGGING_LEFT, DRAGGING_RIGHT }

    /** Told when the drag of a handle starts and ends. */
    fun interface OnDragStatusChangeListener {
        fun onDragStatusChanged(status: HandleDragStatus)
    }

    private var specialModeView: SpecialModeView? = null
    private var dragStatus = HandleDragStatus.NONE
    private val theme by lazy { TextSelectionThemeConfiguration(controller.context, false) }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val handleRadius: Float by lazy { ViewUtils.dpToPx(controller.context, HANDLE_RADIUS_DP).toFloat() }

    override fun onChangeMode(): Boolean = false

    override fun getPageModeHandlerType(): PageModeHandlerType = PageModeHandlerType.TEXT_SELECTION

    override fun onEnterMode(specialModeView: SpecialModeView) {
        this.specialModeView = specialModeView
    }

    override fun onExitMode(): Boolean {
        setDragStatus(HandleDragStatus.NONE)
        specialModeView = null
        return false
    }

    override fun onRecycleMode(): Boolean = onExitMode()

    override fun onPageViewUpdated(zoomToPipScale: Matrix) {
        specialModeView?.invalidate()
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val view = specialModeView ?: return false
        when (motionEvent.actionMasked) {
            MotionEvent.ACTION_DOWN -> setDragStatus(handleAt(view, motionEvent.x, motionEvent.y) ?: return false)
            MotionEvent.ACTION_MOVE -> {
                if (dragStatus == HandleDragStatus.NONE) return false
                moveHandle(view, motionEvent.x, motionEvent.y)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (dragStatus == HandleDragStatus.NONE) return false
                setDragStatus(HandleDragStatus.NONE)
            }
            else -> return dragStatus != HandleDragStatus.NONE
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val view = specialModeView ?: return
        val lines = viewRects(view)
        if (lines.isEmpty()) return
        paint.color = theme.highlightColor
        paint.alpha = SELECTION_ALPHA
        lines.forEach { canvas.drawRect(it, paint) }
        val (left, right) = handleCenters(lines)
        paint.color = theme.leftHandleColor
        canvas.drawCircle(left.x, left.y, handleRadius, paint)
        paint.color = theme.rightHandleColor
        canvas.drawCircle(right.x, right.y, handleRadius, paint)
    }

    /** The selected lines in the page view's coordinates. */
    private fun viewRects(view: SpecialModeView): List<RectF> {
        val pdfToView = view.parentView.getPdfToViewTransformation(null)
        return controller.textSelection.textBlocks.map { block ->
            RectF(block).also { TransformationUtils.convertPdfRectToViewRect(it, pdfToView); it.sort() }
        }
    }

    /** The centres of the left handle (below the start of the first line) and the right one (below the end of the last). */
    private fun handleCenters(lines: List<RectF>): Pair<PointF, PointF> =
        PointF(lines.first().left, lines.first().bottom + handleRadius) to PointF(lines.last().right, lines.last().bottom + handleRadius)

    private fun handleAt(view: SpecialModeView, x: Float, y: Float): HandleDragStatus? {
        val lines = viewRects(view)
        if (lines.isEmpty()) return null
        val (left, right) = handleCenters(lines)
        val reach = handleRadius * TOUCH_REACH
        return when {
            Math.hypot((x - left.x).toDouble(), (y - left.y).toDouble()) <= reach -> HandleDragStatus.DRAGGING_LEFT
            Math.hypot((x - right.x).toDouble(), (y - right.y).toDouble()) <= reach -> HandleDragStatus.DRAGGING_RIGHT
            else -> null
        }
    }

    /** Moves the dragged end to the character at the finger (above the handle); the selection keeps at least one character. */
    private fun moveHandle(view: SpecialModeView, x: Float, y: Float) {
        val point = PointF(x, y - handleRadius)
        TransformationUtils.convertViewPointToPdfPoint(point, view.parentView.getPdfToViewTransformation(null))
        val index = controller.characterIndexAt(point)
        if (index < 0) return
        val range = controller.textSelection.textRange
        val start = range.startPosition
        val end = range.endPosition
        controller.setTextRange(
            if (dragStatus == HandleDragStatus.DRAGGING_LEFT) {
                minOf(index, end - 1).let { Range(it, end - it) }
            } else {
                Range(start, maxOf(index + 1, start + 1) - start)
            },
        )
        view.invalidate()
    }

    private fun setDragStatus(status: HandleDragStatus) {
        if (status == dragStatus) return
        dragStatus = status
        controller.onDragStatusChanged(status)
    }

    private companion object {
        const val SELECTION_ALPHA = 0x60
        const val HANDLE_RADIUS_DP = 10f
        /** How far from a handle's centre (in radii) a touch still takes it. */
        const val TOUCH_REACH = 2f
    }
}

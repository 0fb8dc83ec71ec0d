/*
 * Lets the user mark several annotations on a page by dragging a rectangle, then selects them.
 * Entering the mode captures the page's PDF-to-view matrix and registers this handler as the
 * selection presenter's rectangle listener. The started callback sets stroke and fill from the
 * theme, each change callback recomputes the marked annotations and drawable bounds, and the
 * finished callback hands the marked list to the page editor. onDraw paints the rectangle and
 * boxes around marked annotations through the stored matrix while a dragged rectangle exists; exit
 * and recycle both unregister the listener.
 */
package com.pspdfkit.internal.views.page.handler

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.utilities.ColorUtils
import com.pspdfkit.internal.utilities.RectFExtensionsKt.sortPdfRect
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.ViewUtils
import com.pspdfkit.internal.views.annotations.AnnotationSelectionPresenter
import com.pspdfkit.internal.views.page.PageEditor
import com.pspdfkit.internal.views.page.SpecialModeView
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import kotlin.math.roundToInt

/**
 * This mode handler is used to enable the multi selection of annotations on the page by dragging
 * a rectangle on the page.
 *
 * Once the mode is entered, we register ourselves to listen for updates to the multi selection
 * rectangle (setting up the initial drawing values when the rectangle is started).
 */
internal class AnnotationMultiSelectionModeHandler(handler: AnnotatingSpecialModeHandler) : AnnotationPageModeHandler(handler),
    AnnotationSelectionPresenter.MultiSelectionRectangleChangedListener {

    /**
     * Kept in sync by onPageViewUpdated and applied in onDraw, so the drawable bounds and
     * annotation boxes, which share the hit-test coordinates, land at the right view position;
     * also used to convert the border width into those units.
     */
    private val pdfToViewTransformation = Matrix()
    private var currentScale: Float = 0f
    /**
     * Annotations under the current rectangle; rebuilt on each rectangle change and emptied after
     * being handed to the page editor.
     */
    private val markedAnnotations = ArrayList<Annotation>()
    private val multiSelectionDrawable = GradientDrawable()
    private val annotationSelectionRectanglePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Draw helper to not allocate new rectangles for every frame.  */
    private val selectionDrawHelper = RectF()
    override val annotationTool: AnnotationTool = AnnotationTool.ANNOTATION_MULTI_SELECTION
    override val annotationToolVariant: AnnotationToolVariant = AnnotationToolVariant.defaultVariant()
    /**
     * Scratch rectangle returned by makeProperSelectionRect; each call overwrites it.
     */
    private val selectionRect = RectF()

    init {
        multiSelectionDrawable.shape = GradientDrawable.RECTANGLE
        // Defaults that hold until onMultiSelectionRectangleStarted replaces stroke and fill with
        // theme values.
        multiSelectionDrawable.setStroke(4, Color.TRANSPARENT)
        multiSelectionDrawable.setColor(0x32000000)

        annotationSelectionRectanglePaint.style = Paint.Style.STROKE
        annotationSelectionRectanglePaint.color = Color.BLACK
        annotationSelectionRectanglePaint.strokeWidth = ViewUtils.dpToPx(
            handler.context,
            2f,
        ).toFloat()
    }

    private fun getSelectionRectangleBackgroundAlpha(configuration: AnnotationThemeConfiguration): Int {
        val alphaUsedToCreateColor =
            Color.alpha(configuration.selectionBorderColor)
        val alphaAsFractionOf100 = 15
        // Integer arithmetic: a fully opaque border color (alpha 255) gives 255 * 15 / 100 = 38.
        return alphaUsedToCreateColor * alphaAsFractionOf100 / 100
    }

    private fun getPageEditor(): PageEditor? {
        return pageLayout?.pageEditor
    }

    private fun makeProperSelectionRect(r: RectF): RectF {
        selectionRect.set(r)
        sortPdfRect(selectionRect)
        return selectionRect
    }

    private fun unregisterListeners() {
        getPageEditor()?.selectionPresenter?.setMultiSelectionRectangleChangedListener(null)
    }

    override fun getPageModeHandlerType() = PageModeHandlerType.ANNOTATION_MULTI_SELECTION

    override fun onChangeMode(): Boolean = false

    override fun onDraw(canvas: Canvas) {
        val pageEditor = getPageEditor() ?: return
        if (pageEditor.selectionPresenter?.draggedRectangleForMultiSelection != null) {
            val saveCount = canvas.save()
            try {
                // setMatrix replaces the canvas matrix; restoreToCount in the finally block brings
                // back the previous matrix even if drawing throws.
                canvas.setMatrix(pdfToViewTransformation)
                multiSelectionDrawable.draw(canvas)

                // Draw boxes around marked annotations.
                markedAnnotations.forEach { anno ->
                    anno.getBoundingBox(selectionDrawHelper)
                        .inset(-SELECTION_INSET, SELECTION_INSET)
                    canvas.drawRect(selectionDrawHelper, annotationSelectionRectanglePaint)
                }
            } finally {
                canvas.restoreToCount(saveCount)
            }
        }
    }

    override fun onEnterMode(view: SpecialModeView) {
        // super stores the view that pageLayout reads through, so it must run first; the matrix is
        // fetched before the listener is registered so updateDrawingResources has it when a
        // rectangle starts.
        super.onEnterMode(view)
        val pageLayout = pageLayout ?: return
        val state = pageLayout.state ?: return
        pageLayout.getPdfToViewTransformation(pdfToViewTransformation)
        currentScale = state.zoom
        handler.onEnterAnnotationCreationMode(this)
        getPageEditor()?.selectionPresenter?.setMultiSelectionRectangleChangedListener(this)
        view.bringToFront()
    }

    override fun onExitMode(): Boolean {
        unregisterListeners()
        handler.onExitAnnotationCreationMode(this)
        return false
    }

    override fun onMultiSelectionRectangleChanged(rectF: RectF) {
        markedAnnotations.clear()
        // Fractions are truncated, and Android's Rect.sort swaps edges so left <= right and top <=
        // bottom; a drag from (100, 50) back to (20, 10) gives bounds 20, 10, 100, 50.
        val r = Rect(rectF.left.toInt(), rectF.top.toInt(), rectF.right.toInt(), rectF.bottom.toInt())
        r.sort()
        multiSelectionDrawable.bounds = r
        // The float rectangle is normalized separately into shared scratch storage for the hit
        // test.
        getPageEditor()?.getTouchedAnnotationsForRectangle(makeProperSelectionRect(rectF))
            ?.let {
                markedAnnotations.addAll(it)
            }
        // Invalidating makes onDraw show the new rectangle and marked boxes.
        specialModeView?.invalidate()
    }

    override fun onMultiSelectionRectangleFinished() {
        getPageEditor()?.setSelectedAnnotations(markedAnnotations)
        // Clearing after the hand-over means the next rectangle starts with nothing marked.
        markedAnnotations.clear()
        specialModeView?.invalidate()
    }

    override fun onMultiSelectionRectangleStarted(configuration: AnnotationThemeConfiguration) {
        updateDrawingResources(configuration)
    }

    private fun updateDrawingResources(configuration: AnnotationThemeConfiguration) {
        // The theme border width is in view units and is converted through the current matrix,
        // because drawing happens under pdfToViewTransformation; it then appears at the theme
        // width on screen at this zoom.
        val rectangleStrokeWidth = TransformationUtils.convertViewSizeToPdfSize(
            configuration.selectionBorderWidth.toFloat(),
            pdfToViewTransformation,
        )
        multiSelectionDrawable.setStroke(
            rectangleStrokeWidth.roundToInt(),
            configuration.selectionBorderColor,
        )
        multiSelectionDrawable.setColor(
            ColorUtils.getColorWithAlpha(
                configuration.selectionBorderColor,
                getSelectionRectangleBackgroundAlpha(configuration),
            ),
        )
        annotationSelectionRectanglePaint.color = configuration.selectionBorderColor
        annotationSelectionRectanglePaint.strokeWidth = rectangleStrokeWidth
    }

    override fun onPageViewUpdated(pdfToViewTransformation: Matrix) {
        pageLayout?.state?.let {
            currentScale = it.zoom
            // Copies only when the values differ, since Matrix.equals compares matrix values.
            if (this.pdfToViewTransformation != pdfToViewTransformation) {
                this.pdfToViewTransformation.set(pdfToViewTransformation)
            }
        }
    }

    override fun onRecycleMode(): Boolean {
        unregisterListeners()
        handler.onRecycleAnnotationCreationMode(this)
        return false
    }

    /**
     * Touches are not consumed here; rectangle updates arrive through the listener callbacks
     * instead.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean = false

    override fun supportsAnnotationSelection(): Boolean = true

    companion object {
        /** Inset applied to the bounding box of each marked annotation.  */
        private const val SELECTION_INSET = 3.0f
    }
}

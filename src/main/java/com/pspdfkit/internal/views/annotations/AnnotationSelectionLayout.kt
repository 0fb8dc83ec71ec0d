package com.pspdfkit.internal.views.annotations

import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt.isBaseLineAnnotation
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.views.annotations.selection.SelectionRotationHandler
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.handler.utils.AngularGuidesHelper
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import kotlin.math.hypot

/**
 * The layer over a page that holds the views of the selected annotations, with the selection's
 * bounding box and handles. The page lays it out on the selection's rectangle (its
 * [OverlayLayoutParams]) grown by the space its handles take; it lays out each view on its
 * annotation's rectangle. Touches come in the page's coordinates.
 */
class AnnotationSelectionLayout(
    /** The page that the selection lies on. */
    val pdfViewGroup: PageLayout,
    configuration: PdfConfiguration,
    themeConfiguration: AnnotationThemeConfiguration,
) : ViewGroup(pdfViewGroup.context) {
    /** The handles around the selection's bounding box that resize it, and the one that rotates it. */
    enum class ScaleHandle {
        TOP_LEFT,
        TOP_CENTER,
        TOP_RIGHT,
        CENTER_LEFT,
        CENTER_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_CENTER,
        BOTTOM_RIGHT,
        ROTATION,
    }

    companion object {
        private const val HANDLE_SHOW_DELAY_MS = 300L

        /** The point of a rectangle (PDF coordinates, top above bottom) where a scale handle lies; null for the rotation handle. */
        @JvmStatic
        fun getPointOnRectFromScaleHandle(rect: RectF, scaleHandle: ScaleHandle): PointF? = when (scaleHandle) {
            ScaleHandle.TOP_LEFT -> PointF(rect.left, rect.top)
            ScaleHandle.TOP_CENTER -> PointF(rect.centerX(), rect.top)
            ScaleHandle.TOP_RIGHT -> PointF(rect.right, rect.top)
            ScaleHandle.CENTER_LEFT -> PointF(rect.left, rect.centerY())
            ScaleHandle.CENTER_RIGHT -> PointF(rect.right, rect.centerY())
            ScaleHandle.BOTTOM_LEFT -> PointF(rect.left, rect.bottom)
            ScaleHandle.BOTTOM_CENTER -> PointF(rect.centerX(), rect.bottom)
            ScaleHandle.BOTTOM_RIGHT -> PointF(rect.right, rect.bottom)
            ScaleHandle.ROTATION -> null
        }
    }

    /** The selection that this layout shows and hands edits to. */
    var presenter: AnnotationSelection? = null

    val rotationHandler = SelectionRotationHandler(this)
    val angularGuidesHelper = AngularGuidesHelper(context)
    val resizeGuides = ResizeGuides()

    /** Message 1 writes the views' pending rectangles into their annotations. */
    val selectionLayoutHandler = Handler(Looper.getMainLooper()) { message ->
        if (message.what == 1) {
            applyChangesToAnnotations()
        }
        true
    }

    /** The drawables of the handles, by handle; a hidden drawable is a handle that is not offered. */
    var scaleHandleDrawables: Map<ScaleHandle, Drawable>? = null
        private set

    /** The centres of the edit handles (the points of a selected line), in the page's coordinates. */
    val editHandleCenters: MutableList<PointF> = ArrayList()

    /** The handle that the finger holds, drawn larger. */
    var touchedHandleForFeedback = EditModeHandle()
        set(value) {
            field = value
            invalidate()
        }

    private var themeConfig = AnnotationSelectionViewThemeConfiguration(0, 0, 0, 0, 0)
    val annotationSelectionViewThemeConfiguration: AnnotationSelectionViewThemeConfiguration
        get() = themeConfig

    private var scaleHandleRadius = 0
    private var currentEditHandleIndex = -1
    private var scaleHandleRotation = 0f
    private var scaleHandleInitialRotation = 0f
    private val handleCenters = HashMap<ScaleHandle, Point>()
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val guidePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val editHandlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val reuseRect = RectF()
    private val reuseMatrix = Matrix()

    init {
        setWillNotDraw(false)
        applyTheme(themeConfiguration)
    }

    /** The transformation from the page's PDF coordinates to the page's view coordinates. */
    val pdfToViewTransformation: Matrix
        get() = pdfViewGroup.getPdfToViewTransformation(reuseMatrix)

    /** The space (px) between the selection's rectangle and this layout's edges, where the handles lie. */
    val outset: Int
        get() = themeConfig.padding + scaleHandleRadius + rotationHandleSpace()

    private fun rotationHandleSpace(): Int =
        if (rotationHandler.isRotationSupported()) (scaleHandleRadius * SelectionRotationHandler.ROTATION_HANDLE_SIZE).toInt() else 0

    fun applyTheme(themeConfiguration: AnnotationThemeConfiguration) {
        themeConfig = AnnotationSelectionViewThemeConfiguration(
            themeConfiguration.selectionBorderColor,
            themeConfiguration.selectionBorderWidth,
            themeConfiguration.selectionScaleHandleColor,
            themeConfiguration.selectionEditHandleColor,
            themeConfiguration.selectionPadding,
        )
        guidePaint.color = themeConfiguration.guideLineColor
        guidePaint.strokeWidth = themeConfiguration.guideLineWidth.toFloat()
        scaleHandleRadius = resources.getDimensionPixelSize(com.pspdfkit.R.dimen.pspdf__annotation_selection_scale_handle_radius)
        scaleHandleDrawables = ScaleHandle.entries.associateWith { handle -> createHandleDrawable(themeConfiguration, handle) }
        rotationHandler.applyTheme(scaleHandleRadius, true)
        applyPaints()
    }

    private fun createHandleDrawable(themeConfiguration: AnnotationThemeConfiguration, handle: ScaleHandle): Drawable {
        val resource = when (handle) {
            ScaleHandle.TOP_LEFT -> themeConfiguration.topLeftScaleHandleDrawable
            ScaleHandle.TOP_CENTER -> themeConfiguration.topCenterScaleHandleDrawable
            ScaleHandle.TOP_RIGHT -> themeConfiguration.topRightScaleHandleDrawable
            ScaleHandle.CENTER_LEFT -> themeConfiguration.centerLeftScaleHandleDrawable
            ScaleHandle.CENTER_RIGHT -> themeConfiguration.centerRightScaleHandleDrawable
            ScaleHandle.BOTTOM_LEFT -> themeConfiguration.bottomLeftScaleHandleDrawable
            ScaleHandle.BOTTOM_CENTER -> themeConfiguration.bottomCenterScaleHandleDrawable
            ScaleHandle.BOTTOM_RIGHT -> themeConfiguration.bottomRightScaleHandleDrawable
            ScaleHandle.ROTATION -> themeConfiguration.rotationHandleDrawable
        }
        // A handle that the theme gives no drawable is a filled circle of the handle colour.
        val drawable = (if (resource != -1) ContextCompat.getDrawable(context, resource) else null)
            ?: ShapeDrawable(OvalShape()).apply { paint.color = themeConfiguration.selectionScaleHandleColor }
        drawable.setVisible(true, false)
        return drawable
    }

    fun setAnnotationSelectionViewThemeConfiguration(configuration: AnnotationSelectionViewThemeConfiguration) {
        themeConfig = configuration
        applyPaints()
        requestLayout()
    }

    private fun applyPaints() {
        borderPaint.color = themeConfig.borderColor
        borderPaint.strokeWidth = themeConfig.borderWidth.toFloat()
        handlePaint.color = themeConfig.scaleHandleColor
        editHandlePaint.color = themeConfig.editHandleColor
        invalidate()
    }

    /** Stamps keep their handles upright: their rotation handle is not offered. */
    fun setScaleHandleDrawablesSupportRotation(supportsRotation: Boolean) {
        scaleHandleDrawables?.get(ScaleHandle.ROTATION)?.setVisible(supportsRotation, false)
        invalidate()
    }

    fun isHandleEnabled(drawable: Drawable): Boolean = drawable.isVisible

    fun setScaleHandleDrawableInitialRotation(rotation: Float) {
        scaleHandleInitialRotation = rotation
        invalidate()
    }

    fun setScaleHandleDrawableRotation(rotation: Float) {
        scaleHandleRotation = rotation
        invalidate()
    }

    fun setCurrentEditHandlerIndex(index: Int) {
        currentEditHandleIndex = index
    }

    fun getSelectedAnnotationView(index: Int): AnnotationView<*>? = getChildAt(index) as? AnnotationView<*>

    /** Whether the touch (page coordinates) lies on the selection, its handles' space included. */
    fun isInView(event: MotionEvent): Boolean =
        event.x >= left && event.x <= right && event.y >= top && event.y <= bottom

    /** The scale handle that the touch (page coordinates) hits, or null. */
    fun getTouchedScaleHandle(event: MotionEvent, resizeEnabled: Boolean): ScaleHandle? {
        val presenter = presenter ?: return null
        val touchRadius = touchRadius()
        var touched: ScaleHandle? = null
        var touchedDistance = Float.MAX_VALUE
        for ((handle, center) in handleCenters) {
            val offered = if (handle == ScaleHandle.ROTATION) presenter.isRotationHandleVisible() else resizeEnabled
            if (!offered) {
                continue
            }
            val distance = hypot(event.x - (left + center.x), event.y - (top + center.y))
            if (distance <= touchRadius && distance < touchedDistance) {
                touched = handle
                touchedDistance = distance
            }
        }
        return touched
    }

    /** The index of the edit handle that the touch (page coordinates) hits, or -1. */
    fun getTouchedEditHandleIndex(event: MotionEvent, editHandlesEnabled: Boolean): Int {
        if (!editHandlesEnabled) {
            return AnnotationSelection.NO_EDIT_HANDLE
        }
        val touchRadius = touchRadius()
        editHandleCenters.forEachIndexed { index, center ->
            if (hypot(event.x - center.x, event.y - center.y) <= touchRadius) {
                return index
            }
        }
        return AnnotationSelection.NO_EDIT_HANDLE
    }

    private fun touchRadius(): Float =
        maxOf(scaleHandleRadius * 2f, resources.getDimension(com.pspdfkit.R.dimen.pspdf__min_editable_annotation_touch_size) / 2f)

    /** Writes the views' rectangles (and a rotation) into their annotations. */
    fun applyChangesToAnnotations() {
        val presenter = presenter ?: return
        for (index in 0 until childCount) {
            val view = getSelectedAnnotationView(index) ?: continue
            if (!rotationHandler.applyChangesToAnnotation(view)) {
                presenter.applyBoundingBoxChanges(view, null)
            }
        }
    }

    /** Sets this layout's rectangle to the one around its views' rectangles. */
    fun updateLayoutParams() {
        var union: RectF? = null
        for (index in 0 until childCount) {
            val rect = getSelectedAnnotationView(index)?.pageRect ?: continue
            if (union == null) {
                union = RectF(rect)
            } else {
                union.left = minOf(union.left, rect.left)
                union.right = maxOf(union.right, rect.right)
                union.top = maxOf(union.top, rect.top)
                union.bottom = minOf(union.bottom, rect.bottom)
            }
        }
        val bounds = union ?: return
        val params = layoutParams
        if (params == null) {
            layoutParams = OverlayLayoutParams(PdfRect(bounds.left, bounds.top, bounds.right, bounds.bottom))
        } else {
            params.pageRect.set(bounds)
        }
    }

    override fun getLayoutParams(): OverlayLayoutParams? = super.getLayoutParams() as? OverlayLayoutParams

    /** The rectangle of a child in this layout's coordinates. */
    fun getChildBoundingBox(child: View, reuse: Rect): Rect {
        val params = child.layoutParams as? OverlayLayoutParams
        if (params == null) {
            reuse.set(child.left, child.top, child.right, child.bottom)
            return reuse
        }
        reuseRect.set(params.pageRect)
        TransformationUtils.convertPdfRectToViewRect(reuseRect, pdfToViewTransformation)
        reuseRect.sort()
        reuse.set(reuseRect.left.toInt() - left, reuseRect.top.toInt() - top, reuseRect.right.toInt() - left, reuseRect.bottom.toInt() - top)
        return reuse
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
        val childRect = Rect()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            getChildBoundingBox(child, childRect)
            child.measure(
                MeasureSpec.makeMeasureSpec(maxOf(childRect.width(), 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(maxOf(childRect.height(), 0), MeasureSpec.EXACTLY),
            )
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // The selection's least size and the area it covered follow its views.
        presenter?.updateSelectionBoundingBox()
        val childRect = Rect()
        for (index in 0 until childCount) {
            val child = getChildAt(index)
            getChildBoundingBox(child, childRect)
            child.layout(childRect.left, childRect.top, childRect.right, childRect.bottom)
        }
        layoutHandles()
    }

    /** Places the handles around the selection's rectangle, and the edit handles on a line's points. */
    fun layoutHandles() {
        val o = outset
        val boxLeft = o
        val boxTop = o
        val boxRight = width - o
        val boxBottom = height - o
        val centerX = (boxLeft + boxRight) / 2
        val centerY = (boxTop + boxBottom) / 2
        handleCenters[ScaleHandle.TOP_LEFT] = Point(boxLeft, boxTop)
        handleCenters[ScaleHandle.TOP_CENTER] = Point(centerX, boxTop)
        handleCenters[ScaleHandle.TOP_RIGHT] = Point(boxRight, boxTop)
        handleCenters[ScaleHandle.CENTER_LEFT] = Point(boxLeft, centerY)
        handleCenters[ScaleHandle.CENTER_RIGHT] = Point(boxRight, centerY)
        handleCenters[ScaleHandle.BOTTOM_LEFT] = Point(boxLeft, boxBottom)
        handleCenters[ScaleHandle.BOTTOM_CENTER] = Point(centerX, boxBottom)
        handleCenters[ScaleHandle.BOTTOM_RIGHT] = Point(boxRight, boxBottom)
        handleCenters[ScaleHandle.ROTATION] = Point(centerX, boxTop - rotationHandleSpace())
        rotationHandler.layoutScaleHandles(handleCenters)

        // A single selected line, polyline or polygon is edited point by point.
        val annotation: Annotation? = if (childCount == 1) getSelectedAnnotationView(0)?.annotation else null
        val points = if (annotation != null && isBaseLineAnnotation(annotation.type)) PresentationUtils.getPoints(annotation) else emptyList()
        val pdfToView = pdfToViewTransformation
        while (editHandleCenters.size > points.size) {
            editHandleCenters.removeAt(editHandleCenters.size - 1)
        }
        points.forEachIndexed { index, point ->
            val viewPoint = PointF(point.x, point.y)
            TransformationUtils.convertPdfPointToViewPoint(viewPoint, pdfToView)
            if (index < editHandleCenters.size) editHandleCenters[index].set(viewPoint) else editHandleCenters.add(viewPoint)
        }
    }

    /** Whether the handles are drawn: a drag hides them until it ends; a new selection shows them after a moment. */
    private var handlesShown = true
    private val showHandles = Runnable { animateHandleShow() }

    fun scheduleHandleShow() {
        handlesShown = false
        invalidate()
        postDelayed(showHandles, HANDLE_SHOW_DELAY_MS)
    }

    fun cancelScheduledHandleShow() {
        removeCallbacks(showHandles)
    }

    fun animateHandleHide() {
        cancelScheduledHandleShow()
        if (handlesShown) {
            handlesShown = false
            invalidate()
        }
    }

    fun animateHandleShow() {
        cancelScheduledHandleShow()
        if (!handlesShown) {
            handlesShown = true
            invalidate()
        }
    }

    /** Takes the annotation views out of this layout, to hand them back to the page. */
    @Suppress("UNCHECKED_CAST")
    fun unwrapSelectedViews(): List<AnnotationView<Annotation>> {
        val views = (0 until childCount).mapNotNull { getSelectedAnnotationView(it) as? AnnotationView<Annotation> }
        removeAllViews()
        return views
    }

    /**
     * The annotations hand each change to their document as it is set (their provider listens), so
     * what is left after a change is to show it: the views draw their annotations again.
     */
    fun saveSelectedAnnotations() {
        for (index in 0 until childCount) {
            getSelectedAnnotationView(index)?.refresh()
        }
    }

    /** Whether the touch (page coordinates) lies within the selection's rectangle (not its handles' space). */
    fun isSelectionRectangleHit(event: MotionEvent): Boolean {
        val o = outset
        return event.x >= left + o && event.x <= right - o && event.y >= top + o && event.y <= bottom - o
    }

    /** A tap on the selection shows its handles at once. */
    fun onSelectionTapped() {
        animateHandleShow()
    }

    /** The page was moved or zoomed: the selection is laid out again on its rectangle. */
    fun onPageViewUpdated(pdfToViewTransformation: Matrix, zoomScale: Float) {
        presenter?.refresh()
        requestLayout()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val presenter = presenter ?: return
        val o = outset.toFloat()
        if (presenter.getShowBoundingBox() && themeConfig.borderWidth > 0) {
            if (rotationHandler.isRotationSupported()) {
                rotationHandler.drawRotatedBoundingBox(canvas, borderPaint)
            } else {
                canvas.drawRect(o, o, width - o, height - o, borderPaint)
            }
        }
        if (resizeGuides.isVisible) {
            canvas.drawLine(o, height - o, width - o, o, guidePaint)
        }
        if (!handlesShown) {
            return
        }
        for ((handle, center) in handleCenters) {
            val offered = if (handle == ScaleHandle.ROTATION) presenter.isRotationHandleVisible() else presenter.canResizeSelection()
            if (!offered || !presenter.showScaleHandle(handle)) {
                continue
            }
            val radius = if (touchedHandleForFeedback.scaleHandle == handle) scaleHandleRadius * 1.5f else scaleHandleRadius.toFloat()
            canvas.drawCircle(center.x.toFloat(), center.y.toFloat(), radius, handlePaint)
        }
        if (presenter.canUseEditHandles()) {
            editHandleCenters.forEachIndexed { index, center ->
                if (presenter.showEditHandle(index)) {
                    val radius = if (index == currentEditHandleIndex) scaleHandleRadius * 1.5f else scaleHandleRadius.toFloat()
                    canvas.drawCircle(center.x - left, center.y - top, radius, editHandlePaint)
                }
            }
        }
    }
}

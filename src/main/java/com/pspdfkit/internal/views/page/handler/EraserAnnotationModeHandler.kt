/*
 * Runs an eraser mode for ink annotations on one page. On entry it loads the page's annotations on
 * the IO dispatcher and keeps only the editable ink ones. It moves them into a shape view overlay
 * and turns off their normal page rendering. Touch points are divided by the zoom and erased from
 * those shapes, then written back to the annotations with undoable line edits when each gesture
 * ends. On change, exit or recycle it saves, cancels loading, stops listening for annotation
 * updates and hands the annotations back to page rendering, so onEnterMode must run before touch
 * input has any effect.
 */
package com.pspdfkit.internal.views.page.handler

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationProvider
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.InkAnnotation
import com.pspdfkit.internal.annotations.shapes.ErasableShape
import com.pspdfkit.internal.annotations.shapes.annotations.InkAnnotationShape
import com.pspdfkit.internal.specialMode.handler.AnnotatingSpecialModeHandler
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.input.MotionEventUtil
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.internal.views.annotations.ShapeAnnotationView
import com.pspdfkit.internal.views.page.PageLayout
import com.pspdfkit.internal.views.page.SpecialModeView
import com.pspdfkit.preferences.PSPDFKitPreferences
import com.pspdfkit.ui.special_mode.controller.AnnotationTool
import com.pspdfkit.ui.special_mode.controller.AnnotationToolVariant
import com.pspdfkit.undo.edit.CompoundEdit
import com.pspdfkit.internal.undo.annotations.AnnotationPropertyEdit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * Annotation mode handler that allows for persistent erasing in ink annotations.
 */
internal class EraserAnnotationModeHandler(
    handler: AnnotatingSpecialModeHandler,
    private val eraserCirclePaint: Paint,
    private val extractedAnnotationsView: ShapeAnnotationView,
) : AnnotationPageModeHandler(handler),
    AnnotationProvider.OnAnnotationUpdatedListener {
    /**
     * Read only when an ACTION_DOWN is validated, to decide whether the touch is accepted.
     */
    private val preferences: PSPDFKitPreferences = PSPDFKitPreferences.get(handler.context)
    /**
     * Ring centred on the origin and drawn translated to the last touch point; it is rebuilt only
     * when the corrected radius changes.
     */
    private val eraserCirclePath: Path = Path()
    /**
     * Controls whether onDraw shows the ring; cleared on up or cancel, in cleanup, and after a
     * move first leaves the page.
     */
    private var isTouching: Boolean = false
    /**
     * Last touch position in view pixels; on moves it is clamped so the ring stays inside the
     * page.
     */
    private var lastTouchX: Float = 0f
    private var lastTouchY: Float = 0f
    /**
     * Set by the first move outside the page; further outside moves are skipped until a move comes
     * back inside and restarts the gesture.
     */
    private var fingerCurrentlyOutOfBounds: Boolean = false
    private var enableStylusOnDetection: Boolean = false
    /**
     * Page zoom, refreshed on enter and on every page view update; touch coordinates are divided
     * by it before erasing.
     */
    private var currentScale: Float = 0f
    /**
     * Cached page-to-view matrix, used to convert stroke widths and to turn shapes back into
     * annotation lines when saving.
     */
    private val pdfToViewTransformation: Matrix = Matrix()

    // Extracted annotations coroutine settings.
    private var extractAnnotationsJob: Job? = null
    /**
     * Outer ring radius in view pixels; zero until the first touch down builds the path.
     */
    private var pathRadius: Float = 0f

    /**
     * SupervisorJob keeps the scope alive if a child fails, and Main.immediate runs launched code
     * at once when already on the main thread. The IO switch happens inside the job.
     */
    private val coroutineScope =
        CoroutineScope(
            SupervisorJob() +
                Dispatchers.Main.immediate,
        )

    override val annotationTool: AnnotationTool = AnnotationTool.ERASER

    override val annotationToolVariant: AnnotationToolVariant = AnnotationToolVariant.defaultVariant()

    override fun getPageModeHandlerType(): PageModeHandlerType = PageModeHandlerType.ERASER_ANNOTATIONS

    /**
     * Saves and returns the extracted annotations, keeping the special mode view for redraws.
     */
    override fun onChangeMode(): Boolean {
        cleanupEraserMode(returnAnnotations = true)
        return false
    }

    /**
     * Like a mode change, but clears the special mode view's redraw state instead of keeping it.
     */
    override fun onRecycleMode(): Boolean {
        cleanupEraserMode(returnAnnotations = false)
        handler.onRecycleAnnotationCreationMode(this)
        return false
    }

    /**
     * Runs the full change-mode cleanup first, then tells the handler that creation mode ended.
     */
    override fun onExitMode(): Boolean {
        onChangeMode()
        handler.onExitAnnotationCreationMode(this)
        return false
    }

    /**
     * If the page layout or its state is missing, nothing is set up: no listener, no overlay and
     * no extraction.
     */
    override fun onEnterMode(view: SpecialModeView) {
        super.onEnterMode(view)

        val pageLayout = pageLayout ?: return
        val state = pageLayout.state ?: return

        // Cache transformation matrices.
        pageLayout.getPdfToViewTransformation(pdfToViewTransformation)
        enableStylusOnDetection = pageLayout.pdfConfiguration.enableStylusOnDetection()
        currentScale = state.zoom

        // Start listening to annotation changes before doing any asynchronous work.
        handler.fragment.addOnAnnotationUpdatedListener(this)
        handler.onEnterAnnotationCreationMode(this)

        // Show the shape view on top of everything to allow editing.
        if (extractedAnnotationsView.parent != null) {
            (extractedAnnotationsView.parent as ViewGroup).removeView(extractedAnnotationsView)
        }
        pageLayout.addView(extractedAnnotationsView)
        // Keeps the special mode view, which draws the ring and takes touches, above the shape
        // view that was just added.
        view.bringToFront()

        extractAnnotations()
    }

    /**
     * The ring is drawn only while touching. save/restoreToCount keeps the translation from
     * leaking into later drawing, even if drawing throws.
     */
    override fun onDraw(canvas: Canvas) {
        if (isTouching) {
            val save = canvas.save()
            canvas.translate(lastTouchX, lastTouchY)
            try {
                canvas.drawPath(eraserCirclePath, eraserCirclePaint)
            } finally {
                canvas.restoreToCount(save)
            }
        }
    }

    override fun onPageViewUpdated(transformation: Matrix) {
        val pageLayout = pageLayout ?: return
        val state = pageLayout.state ?: return
        currentScale = state.zoom

        // Cache transformation matrices.
        if (pdfToViewTransformation != transformation) {
            pdfToViewTransformation.set(transformation)
        }
        extractedAnnotationsView.onPageViewUpdated(pdfToViewTransformation, currentScale)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        val action = motionEvent.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                if (!MotionEventUtil.validateMotionEvent(motionEvent, enableStylusOnDetection, preferences)) {
                    return false
                }
                onTouchDown(motionEvent.x, motionEvent.y)
            }
            MotionEvent.ACTION_MOVE -> onTouchMove(motionEvent.x, motionEvent.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> finishGesture()
            else -> {}
        }
        specialModeView?.updateView()
        return true
    }

    /** Handle ACTION_DOWN gesture. Immediately apply an erase at the touch point. */
    private fun onTouchDown(
        x: Float,
        y: Float,
    ) {
        fingerCurrentlyOutOfBounds = false
        isTouching = true
        lastTouchX = x
        lastTouchY = y
        // Radius is the tool thickness in dp times the display density. With thickness 10 and
        // density 2 it is 20 px; the line width is 3 × 2 = 6 px, so max(20, 7) keeps 20. Thickness
        // 2 gives 4 px, which is raised to 7 so the inner circle keeps at least a 1 px radius.
        val pixelsPerDp = handler.context.resources.displayMetrics.density
        val newPathRadius = handler.thickness * pixelsPerDp
        val eraserCircleLineWidth = ERASER_CIRCLE_LINE_WIDTH_DP * pixelsPerDp
        val newPathRadiusCorrectedForLineWidth = max(newPathRadius, eraserCircleLineWidth + 1f)
        if (newPathRadiusCorrectedForLineWidth != pathRadius) {
            pathRadius = newPathRadiusCorrectedForLineWidth
            eraserCirclePath.reset()
            // With even-odd filling, two concentric circles fill only the band between them, a
            // ring as wide as the circle line width.
            eraserCirclePath.fillType = Path.FillType.EVEN_ODD
            eraserCirclePath.addCircle(0f, 0f, pathRadius, Path.Direction.CW)
            eraserCirclePath.addCircle(0f, 0f, pathRadius - eraserCircleLineWidth, Path.Direction.CW)
        }
        // Below zoom 3 the shape view is forced to high-quality drawing for the gesture;
        // finishGesture resets it.
        if (currentScale < HIGH_QUALITY_DRAWING_SCALE_LIMIT) {
            extractedAnnotationsView.forceHighQualityDrawing = true
        }
        // Erases at once at the down point, so a tap without movement still erases.
        eraseAt(x / currentScale, y / currentScale, getEffectiveEraseRadius())
    }

    /** Handle ACTION_MOVE gesture. The gesture might resume after going out of bounds. */
    private fun onTouchMove(
        x: Float,
        y: Float,
    ) {
        val pageLayout = pageLayout ?: return

        // Check if current event is going out of the bounds of the view.
        if (!MathUtils.isValueBetween(x, 0f, pageLayout.width.toFloat(), true) ||
            !MathUtils.isValueBetween(y, 0f, pageLayout.height.toFloat(), true)
        ) {
            if (!fingerCurrentlyOutOfBounds) {
                fingerCurrentlyOutOfBounds = true
            } else {
                // Currently out of bounds and we received another out of bounds event,
                // so just skip handling the event.
                return
            }
        } else if (fingerCurrentlyOutOfBounds) {
            // Last event was out of bounds. Enable touching again and start a fresh gesture.
            onTouchDown(x, y)
            return
        }

        // Limit the coordinates to the size of the page so we don't draw underneath the UI.
        val boundedX = MathUtils.clamp(x, pathRadius, pageLayout.width.toFloat() - pathRadius)
        val boundedY = MathUtils.clamp(y, pathRadius, pageLayout.height.toFloat() - pathRadius)

        val diffX = abs(boundedX - lastTouchX)
        val diffY = abs(boundedY - lastTouchY)
        // Moves of at most 4 px on both axes neither erase nor update the last point, so jitter
        // builds up until the slop is passed and no stretch is skipped. The first outside move
        // always erases up to the clamped edge, then hides the ring.
        if (fingerCurrentlyOutOfBounds || diffX > TOUCH_SLOP_PX || diffY > TOUCH_SLOP_PX) {
            eraseAlongLine(
                lastTouchX / currentScale,
                lastTouchY / currentScale,
                boundedX / currentScale,
                boundedY / currentScale,
                getEffectiveEraseRadius(),
            )
            lastTouchX = boundedX
            lastTouchY = boundedY
            if (fingerCurrentlyOutOfBounds) {
                isTouching = false
            }
        }
    }

    /**
     * Called on ACTION_UP and ACTION_CANCEL; paths are rebuilt before saving so the saved lines
     * match what is rendered.
     */
    private fun finishGesture() {
        isTouching = false
        extractedAnnotationsView.forceHighQualityDrawing = false

        // Rebuild all paths with synced line data for proper rendering and hit testing.
        rebuildPathsAfterErasing()
        saveAnnotations()
    }

    /**
     * Erases at a single point. For ink shapes the radius is widened by half of the stroke width.
     */
    private fun eraseAt(
        pdfX: Float,
        pdfY: Float,
        eraseRadius: Float,
    ) {
        // The call sits left of `||` so every shape is erased even after an earlier one reported a
        // change.
        var changed = false
        for (shape in extractedAnnotationsView.shapes) {
            if (shape is ErasableShape) {
                changed = shape.eraseAt(pdfX, pdfY, getShapeEraseRadius(shape, eraseRadius)) || changed
            }
        }
        // Line data is synced and the view redrawn only when some shape actually changed.
        if (changed) {
            syncLinesFromErasers()
            extractedAnnotationsView.refreshRendering()
        }
    }

    /**
     * Erases along the segment between two points by sampling it at evenly spaced positions.
     */
    private fun eraseAlongLine(
        startPdfX: Float,
        startPdfY: Float,
        endPdfX: Float,
        endPdfY: Float,
        eraseRadius: Float,
    ) {
        // Segments shorter than 1 are skipped, but the caller still moves the last point to the
        // segment end.
        val dx = endPdfX - startPdfX
        val dy = endPdfY - startPdfY
        val distance = sqrt(dx * dx + dy * dy)
        if (distance < 1f) {
            return
        }

        // Step is 0.4 × radius, kept between 0.5 and 3. Radius 10 gives 4, capped to 3. A distance
        // of 30 then gives 10 steps, sampled at 11 points including both ends. With at most 64
        // steps, longer moves are sampled more sparsely.
        val sampleStep = max(MIN_ERASE_SAMPLE_DISTANCE, min(HIGH_QUALITY_DRAWING_SCALE_LIMIT, eraseRadius * 0.4f))
        val sampleCount = min(MAX_ERASE_SAMPLES_PER_MOVE, max(1, (distance / sampleStep).toInt()))

        // Per-shape radii are computed once per move, not once per sample.
        val shapes = extractedAnnotationsView.shapes.filterIsInstance<ErasableShape>()
        val shapeRadii =
            shapes.map { shape ->
                shape to getShapeEraseRadius(shape, eraseRadius)
            }

        var changed = false
        for (i in 0..sampleCount) {
            val t = if (sampleCount == 0) 0f else i.toFloat() / sampleCount.toFloat()
            val sampleX = startPdfX + t * dx
            val sampleY = startPdfY + t * dy
            for ((shape, radius) in shapeRadii) {
                changed = shape.eraseAt(sampleX, sampleY, radius) || changed
            }
        }

        if (changed) {
            syncLinesFromErasers()
            extractedAnnotationsView.refreshRendering()
        }
    }

    /**
     * Ring radius in view pixels divided by the zoom, at least 0.5. Radius 20 at zoom 2 gives 10.
     * A zoom of zero is treated as 1 to avoid dividing by zero.
     */
    private fun getEffectiveEraseRadius(): Float {
        val effectiveScale = if (currentScale > 0f) currentScale else 1f
        val brushRadiusPdf = pathRadius / effectiveScale
        return max(brushRadiusPdf, MIN_EFFECTIVE_ERASE_RADIUS)
    }

    /**
     * Ink shapes get half their converted stroke width added, so touching a stroke's edge erases
     * it. A radius of 10 with a converted stroke width of 4 gives 12; other erasable shapes use
     * the radius unchanged.
     */
    private fun getShapeEraseRadius(
        shape: ErasableShape,
        eraseRadius: Float,
    ): Float {
        if (shape !is InkAnnotationShape) {
            return eraseRadius
        }

        val effectiveScale = if (currentScale > 0f) currentScale else 1f
        val strokeWidthView =
            TransformationUtils.getUnscaledViewSizeFromPdfPoints(
                shape.strokeWidth,
                pdfToViewTransformation,
                effectiveScale,
            )
        return eraseRadius + strokeWidthView / 2f
    }

    /**
     * Full path rebuilding happens only at gesture end. During moves only line data is synced.
     */
    private fun rebuildPathsAfterErasing() {
        for (shape in extractedAnnotationsView.shapes) {
            if (shape is InkAnnotationShape) {
                shape.rebuildPath()
            }
        }
        extractedAnnotationsView.refreshRendering()
    }

    /**
     * Writes the modified shapes back to their annotations and registers undoable edits.
     */
    private fun saveAnnotations() {
        // Pairs annotations and shapes by index, so it relies on shapes[i] belonging to
        // annotations[i]. Snapshots keep those indices fixed while the loop removes or updates
        // annotations.
        if (extractedAnnotationsView.annotations.isEmpty()) {
            return
        }

        val annotations = ArrayList(extractedAnnotationsView.annotations)
        val shapes = ArrayList(extractedAnnotationsView.shapes)
        val changedAnnotations = ArrayList<Annotation>()
        val lineChangeEdits = ArrayList<AnnotationPropertyEdit>()

        for (i in annotations.indices) {
            val annotation = annotations[i]
            val shape = shapes[i]

            // Only ink annotations are currently supported by eraser mode.
            if (annotation !is InkAnnotation || shape !is InkAnnotationShape) {
                continue
            }

            // Only shapes marked dirty are written back; unchanged annotations are neither edited
            // nor redrawn.
            if (shape.isDirty) {
                val newLines = shape.getLinesInPdfCoordinates(pdfToViewTransformation, currentScale)
                // When erasing left no lines, the annotation is removed from the page, and
                // runBlocking holds the calling thread until that finishes. This removal is not
                // added to the undo edits built here.
                if (newLines.isEmpty()) {
                    // Remove empty annotations from the document.
                    document?.annotationProvider?.let { provider ->
                        runBlocking {
                            provider.removeAnnotationFromPage(annotation)
                        }
                    }
                } else {
                    val oldLines = annotation.lines
                    // An edit is recorded only when the lines really differ, but the new lines are
                    // assigned in both cases.
                    if (oldLines != newLines) {
                        lineChangeEdits.add(
                            AnnotationPropertyEdit(
                                annotation,
                                100,
                                oldLines,
                                newLines,
                            ),
                        )
                    }
                    annotation.lines = newLines
                }
                // Removed annotations are also included, so their rendering is refreshed as well.
                changedAnnotations.add(annotation)
            }
        }

        if (lineChangeEdits.isNotEmpty()) {
            // All line changes from one save form a single compound edit, so one undo reverts the
            // whole gesture.
            handler.onEditRecordedListener.onEditRecorded(CompoundEdit(lineChangeEdits))
        }

        // Redraw only the changed annotations.
        pageLayout?.annotationRenderingCoordinator?.refreshRenderingForAnnotations(changedAnnotations, false, null)
    }

    /** Saves pending changes, stops background work and returns the extracted annotations to the page. */
    private fun cleanupEraserMode(returnAnnotations: Boolean) {
        // Saving comes before cancelling and unregistering. Once the listener is removed, later
        // document changes no longer reach the extracted set.
        isTouching = false

        // Save current modifications.
        saveAnnotations()

        cancelRunningJobs()
        handler.fragment.removeOnAnnotationUpdatedListener(this)

        val specialModeView = specialModeView
        if (specialModeView != null) {
            if (returnAnnotations) {
                retainWithSpecialModeViewForRedraws()
            } else {
                clearFromSpecialModeViewForRedraws(specialModeView)
            }

            // Hand the extracted annotations back to the page and remove the shape view.
            returnExtractedAnnotationsToPage(specialModeView)
        }
    }

    /** Gather all erasable ink annotations and display them in this mode. */
    private fun extractAnnotations() {
        // Any earlier load is cancelled so two jobs never fill the shape view. Without a document
        // nothing loads.
        extractAnnotationsJob?.cancel()

        val document = document ?: return
        val annotationProvider = document.annotationProvider

        extractAnnotationsJob =
            coroutineScope.launch {
                // Only getAnnotations runs on IO; filtering, setting the shapes and turning off
                // page rendering resume on the main dispatcher.
                val allAnnotations =
                    withContext(Dispatchers.IO) {
                        annotationProvider.getAnnotations(pageIndex)
                    }

                val annotationsToExtract =
                    allAnnotations.filter { annotation ->
                        shouldBeExtracted(annotation)
                    }

                extractedAnnotationsView.setAnnotations(annotationsToExtract)

                // Disable rendering of annotations that have been moved to the shape view for
                // displaying and editing.
                refreshPageRenderingForAnnotations(annotationsToExtract)
            }
    }

    /**
     * cancelChildren cancels every child of the scope but leaves the scope usable, so a later
     * extractAnnotations can launch again.
     */
    private fun cancelRunningJobs() {
        extractAnnotationsJob?.cancel()
        extractAnnotationsJob = null
        coroutineScope.coroutineContext.cancelChildren()
    }

    /**
     * Only ink annotations qualify, and only if none of these hold: read-only, locked, locked
     * contents, hidden, no-view, or a reply.
     */
    private fun shouldBeExtracted(annotation: Annotation): Boolean =
        annotation.type == AnnotationType.INK &&
            !annotation.hasFlag(AnnotationFlags.READONLY) &&
            !annotation.isLocked &&
            !annotation.hasLockedContents &&
            !annotation.hasFlag(AnnotationFlags.HIDDEN) &&
            !annotation.hasFlag(AnnotationFlags.NOVIEW) &&
            !annotation.isReply

    /**
     * Turns off page rendering for these annotations so only the shape view shows them while
     * erasing.
     */
    private fun refreshPageRenderingForAnnotations(annotations: List<Annotation>) {
        pageLayout
            ?.annotationRenderingCoordinator
            ?.disableRenderingForAnnotations(annotations, null)
    }

    /**
     * With nothing extracted, only the shape view is removed. Otherwise page rendering is turned
     * back on, and the shape view is dropped once the page has taken over drawing.
     */
    private fun returnExtractedAnnotationsToPage(specialModeView: SpecialModeView) {
        cancelRunningJobs()

        val pageLayout = specialModeView.parentView ?: return
        if (extractedAnnotationsView.annotations.isEmpty()) {
            pageLayout.removeView(extractedAnnotationsView)
            return
        }

        // Copied because handOverToOverlayViews removes entries from the shape view while working.
        val eraserAnnotations = ArrayList(extractedAnnotationsView.annotations)
        pageLayout.annotationRenderingCoordinator.enableRenderingForAnnotations(eraserAnnotations) {
            // If the page is no longer visible, skip handing over to the overlay views.
            if (!pageLayout.isPageVisibleToUser) {
                pageLayout.removeView(extractedAnnotationsView)
                clearFromSpecialModeViewForRedraws(specialModeView)
                pageLayout.refreshRendering(null)
            } else {
                pageLayout.updateView()

                handOverToOverlayViews(pageLayout, eraserAnnotations) {
                    clearFromSpecialModeViewForRedraws(specialModeView)
                    pageLayout.removeView(extractedAnnotationsView)
                }
            }
        }
    }

    /**
     * Removes annotations from the extracted view once their overlay views are ready to display them
     * (or got detached), then calls [onAllReady].
     */
    private fun handOverToOverlayViews(
        pageLayout: PageLayout,
        eraserAnnotations: ArrayList<Annotation>,
        onAllReady: () -> Unit,
    ) {
        val coordinator = pageLayout.annotationRenderingCoordinator
        val viewsToAnnotations = hashMapOf<AnnotationView<*>, MutableList<Annotation>>()
        val annotationsWithoutViews = mutableListOf<Annotation>()

        for (annotation in eraserAnnotations) {
            val annotationView = coordinator.findAnnotationView(annotation)
            if (annotationView == null) {
                annotationsWithoutViews.add(annotation)
                continue
            }
            viewsToAnnotations.getOrPut(annotationView) { mutableListOf() }.add(annotation)
        }

        if (annotationsWithoutViews.isNotEmpty()) {
            extractedAnnotationsView.removeAnnotations(*annotationsWithoutViews.toTypedArray())
        }

        if (viewsToAnnotations.isEmpty()) {
            onAllReady()
            return
        }

        // Guards against a second onAllReady call, since both the ready and detach listeners can
        // fire for a view.
        var finished = false

        fun finishIfReady(view: AnnotationView<*>) {
            if (finished) return

            val annotationsForView = viewsToAnnotations.remove(view) ?: return
            extractedAnnotationsView.removeAnnotations(*annotationsForView.toTypedArray())

            if (viewsToAnnotations.isEmpty()) {
                finished = true
                onAllReady()
            }
        }

        // Iterates a copy of the keys because finishIfReady removes entries from the map.
        for (view in viewsToAnnotations.keys.toList()) {
            val viewObj = view.asView()
            // A view that is not attached can't report ready, so its group is finished right away.
            if (!viewObj.isAttachedToWindow) {
                finishIfReady(view)
                continue
            }

            val attachListener =
                object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    override fun onViewDetachedFromWindow(v: View) {
                        v.removeOnAttachStateChangeListener(this)
                        finishIfReady(view)
                    }
                }
            viewObj.addOnAttachStateChangeListener(attachListener)

            view.addOnReadyForDisplayListener(
                object : AnnotationView.OnReadyForDisplayListener {
                    override fun onReadyForDisplay(readyView: AnnotationView<*>) {
                        // Once ready, the detach listener is dropped so a later detach doesn't act
                        // on this view again.
                        viewObj.removeOnAttachStateChangeListener(attachListener)
                        finishIfReady(view)
                    }
                },
            )
        }
    }

    /** Handle the case when a new annotation is created. */
    override fun onAnnotationCreated(annotation: Annotation) {
        // New annotations go through the same eligibility check as updates.
        onAnnotationUpdated(annotation)
    }

    /** Handle the case when an annotation is removed. */
    override fun onAnnotationRemoved(annotation: Annotation) {
        // Any ink annotation removed from this page leaves the shape view, whether or not it was
        // eligible.
        if (annotation.pageIndex == pageIndex && annotation.type == AnnotationType.INK) {
            extractedAnnotationsView.removeAnnotations(annotation)
            specialModeView?.updateView()
        }
    }

    /** Handle the case when an annotation is updated. */
    override fun onAnnotationUpdated(annotation: Annotation) {
        // Eligible annotations on this page are added to the shape view and hidden from page
        // rendering.
        if (annotation.pageIndex == pageIndex && shouldBeExtracted(annotation)) {
            extractedAnnotationsView.addAnnotations(annotation)
            refreshPageRenderingForAnnotations(listOf(annotation))
            specialModeView?.updateView()
        }
    }

    /** Handle the case when the z order of an annotation is changed. */
    override fun onAnnotationZOrderChanged(
        pageIndex: Int,
        oldOrder: List<Annotation?>,
        newOrder: List<Annotation?>,
    ) {
    }

    /**
     * After erasing, synchronizes each ink shape's line data from its eraser state.
     */
    private fun syncLinesFromErasers() {
        // Called after every erase that changed something, so each ink shape's line data follows
        // its eraser state.
        for (shape in extractedAnnotationsView.shapes) {
            if (shape is InkAnnotationShape) {
                shape.syncLinesFromEraser()
            }
        }
    }

    companion object {
        /**
         * Width of the eraser ring in dp; it also sets the minimum ring radius.
         */
        const val ERASER_CIRCLE_LINE_WIDTH_DP: Int = 3
        /**
         * Serves both as the zoom below which high-quality drawing is forced and as the largest
         * erase sample step.
         */
        private const val HIGH_QUALITY_DRAWING_SCALE_LIMIT = 3f
        private const val MIN_EFFECTIVE_ERASE_RADIUS = 0.5f
        private const val MIN_ERASE_SAMPLE_DISTANCE = 0.5f
        /**
         * Caps samples per move; a segment is sampled at one more point than this.
         */
        private const val MAX_ERASE_SAMPLES_PER_MOVE = 64
        /**
         * Slop in view pixels, compared per axis before any erasing along a move.
         */
        private const val TOUCH_SLOP_PX = 4f
    }
}

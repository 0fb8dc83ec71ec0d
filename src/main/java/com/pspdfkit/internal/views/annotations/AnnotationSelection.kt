package com.pspdfkit.internal.views.annotations

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import androidx.core.view.children
import androidx.core.view.iterator
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationFlags
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.configuration.PdfConfiguration
import com.pspdfkit.configuration.theming.AnnotationSelectionViewThemeConfiguration
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt.isBaseLineAnnotation
import com.pspdfkit.internal.annotations.shapes.helpers.ShapeTypeHelperKt.isShapeAnnotation
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration
import com.pspdfkit.internal.model.PdfRect
import com.pspdfkit.internal.utilities.DrawingUtils
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.utilities.Preconditions
import com.pspdfkit.internal.utilities.PresentationUtils
import com.pspdfkit.internal.utilities.TransformationUtils
import com.pspdfkit.internal.utilities.RectFExtensionsKt.flipVertical
import com.pspdfkit.internal.utilities.RectFExtensionsKt.toPdfRect
import com.pspdfkit.internal.utilities.positionCallOutPointsPreservingKneePoint
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import com.pspdfkit.internal.views.annotations.selection.RotationHelper
import com.pspdfkit.internal.views.page.handler.utils.MeasurementSnappingHandler
import com.pspdfkit.ui.overlay.OverlayLayoutParams
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController
import com.pspdfkit.utils.FreeTextAnnotationUtils
import com.pspdfkit.utils.Size
import kotlin.math.abs

/**
 * Presenter of the current annotation selection. Handles dragging, resizing, rotating and editing
 * the points of the selected annotations as well as the rectangle used for multi selection.
 */
class AnnotationSelection : AnnotationSelectionController, AnnotationSelectionPresenter {

    /**
     * Whether the bounding box of the selection is shown.
     */
    private var boundingBoxVisible = true

    /**
     * Whether resizing the selection is allowed.
     */
    private var resizeAllowed = true

    /**
     * Whether resize guides may be shown and used.
     */
    private var resizeGuidesAllowed = false

    /**
     * Whether all selected annotations can be resized.
     */
    private var selectionResizable = false

    /**
     * Whether all selected annotations can be dragged.
     */
    private var selectionDraggable = false

    /**
     * This decides if we can rotate an annotation or not.
     */
    private var rotationAllowed = true

    /**
     * This can decide if we can drag an annotation around or not.
     */
    private var draggingAllowed = true

    /**
     * Whether the aspect ratio of the selection is kept while resizing.
     */
    private var aspectRatioMaintained = false

    /**
     * Explicitly set keep-aspect-ratio value. `null` means it is derived from the selected annotations.
     */
    private var keepAspectRatioOverride: Boolean? = null

    /**
     * If the annotation is selected with the intent to be a callout.
     */
    private var annotationCallout = false

    /**
     * If we should hide the touched edit or scale handle.
     */
    private var touchedHandleHidden = false

    /**
     * Keeps track if an annotation is currently in writing mode or not.
     */
    private var writingModeActive = false

    /**
     * Keeps track if an annotation can be edited or not (this includes resizing and rotating and selecting with touch down).
     */
    private var editingAllowed = true

    /**
     * Keeps track if a selection is locked and shouldn't be modified at all.
     */
    private var selectionLocked = false

    /**
     * Keeps track if the content of an annotation is locked and shouldn't be modified at all.
     */
    private var selectionLockedContents = false

    /**
     * Keeps track of the layout object that this class knows about.
     */
    private var selectionLayout: AnnotationSelectionLayout

    /**
     * The callback for a selection rectangle in the context of an [AnnotationSelectionController].
     */
    private var rectangleChangedListener: AnnotationSelectionPresenter.MultiSelectionRectangleChangedListener? = null

    /**
     * The rect that we need to use when drawing the rectangle for multi selection.
     */
    private var draggedRectangle: RectF? = null

    /**
     * The [PdfConfiguration] used for the selection.
     */
    private val pdfConfiguration: PdfConfiguration

    /**
     * If the current [View]s support the resize guides mechanism.
     */
    private var supportsResizeGuides = false

    /**
     * Reusable rect holding the bounds of the page in PDF coordinates.
     */
    private val pageRect = RectF()

    /**
     * The largest area covered by the selection. The selection may be moved within it even if it lies outside the page.
     */
    private val maxSelectionBoundingBox = PdfRect()

    /**
     * Reusable rect for reading the content size of an annotation.
     */
    private val contentSizeReuse = RectF()

    /**
     * The minimum size for all of our annotations.
     */
    private var minimumSelectionSize = Size(0f, 0f)

    /**
     * Snaps points of measurement annotations while they are being edited.
     */
    var measurementSnappingHandler: MeasurementSnappingHandler? = null

    /**
     * Currently touched or in focus edit and scale handle.
     */
    private var currentTouchedHandle = EditModeHandle(null)

    /**
     * Internally kept and updated page rotation from the presenter.
     */
    private var pageRotationValue = 0

    /**
     * UUIDs of callouts whose knee point was positioned manually.
     */
    private val calloutsWithManuallyPositionedKnee = mutableSetOf<String>()

    /**
     * Creates the selection for the given layout and applies the theme.
     */
    constructor(selectionLayout: AnnotationSelectionLayout, pdfConfiguration: PdfConfiguration, annotationThemeConfiguration: AnnotationThemeConfiguration) {
        this.selectionLayout = selectionLayout
        this.pdfConfiguration = pdfConfiguration
        // The layout calls back into this presenter, so the link is set before the theme is
        // applied.
        this.selectionLayout.presenter = this
        // applyTheme doesn't touch rotationAllowed, so the configuration value set here stays in
        // effect.
        rotationAllowed = pdfConfiguration.isAnnotationRotationEnabled
        applyTheme(pdfConfiguration, annotationThemeConfiguration)
    }

    /**
     * Makes sure that the rect is at least as large as the minimum size, growing it away from the fixed side of the handle.
     */
    private fun ensureAtLeastMinimumSize(rect: RectF, minSize: Size, scaleHandle: ScaleHandle) {
        // Rotation does not resize, so no minimum applies.
        if (scaleHandle == ScaleHandle.ROTATION) {
            return
        }
        val minWidth = abs(minSize.width)
        val minHeight = abs(minSize.height)
        val currentWidth = abs(rect.width())
        val currentHeight = abs(rect.height())
        val width = MathUtils.max(minWidth, currentWidth)
        val height = MathUtils.max(minHeight, currentHeight)
        // Only a rect smaller than the minimum on some axis is changed.
        if (height == currentHeight && width == currentWidth) {
            return
        }
        // PDF rects have top above bottom, so growing upward means top = bottom + height. The side
        // opposite the handle stays fixed. For example, with left 10, right 12 and a minimum width
        // of 5, TOP_LEFT moves left to 7.
        when (scaleHandle) {
            ScaleHandle.TOP_LEFT -> {
                rect.left = rect.right - width
                rect.top = rect.bottom + height
            }
            ScaleHandle.TOP_CENTER -> rect.top = rect.bottom + height
            ScaleHandle.TOP_RIGHT -> {
                rect.right = rect.left + width
                rect.top = rect.bottom + height
            }
            ScaleHandle.CENTER_RIGHT -> rect.right = rect.left + width
            ScaleHandle.BOTTOM_RIGHT -> {
                rect.right = rect.left + width
                rect.bottom = rect.top - height
            }
            ScaleHandle.BOTTOM_CENTER -> rect.bottom = rect.top - height
            ScaleHandle.BOTTOM_LEFT -> {
                rect.left = rect.right - width
                rect.bottom = rect.top - height
            }
            ScaleHandle.CENTER_LEFT -> rect.left = rect.right - width
            ScaleHandle.ROTATION -> Unit
        }
    }

    /**
     * Computes the PDF offset between the touch position and the touched scale handle of a single selected annotation.
     *
     * @return The offset, or `null` if the offset can't be calculated from the touch.
     */
    private fun getPdfScaleOffsetFromTouch(motionEvent: MotionEvent?, mode: EditMode): PointF? {
        val scaleHandle = mode.getEditModeHandle().scaleHandle
        // A touch-based offset is only computed for a single selection.
        if (motionEvent == null || scaleHandle == null || selectionLayout.childCount != 1) {
            return null
        }
        // With resize guides, the incremental deltas are used instead, so that the remainder
        // stored by snapping keeps working.
        if (supportsResizeGuides) {
            return null
        }
        var touchPoint = PointF(motionEvent.x, motionEvent.y)
        TransformationUtils.convertViewPointToPdfPoint(touchPoint, selectionLayout.pdfToViewTransformation)
        val annotation = selectionLayout.getSelectedAnnotationView(0)?.annotation ?: return null
        // Measurement annotations snap the touch first, so the offset points at the snapped
        // position.
        if (annotation.isMeasurement) {
            val snappedPoint = measurementSnappingHandler?.snapPdfPoint(touchPoint)
            if (snappedPoint != null) {
                touchPoint = snappedPoint
            }
        }
        val handlePoint = AnnotationSelectionLayout.getPointOnRectFromScaleHandle(annotation.boundingBox, scaleHandle)
            ?: return null
        // The result is the touch minus the handle in PDF units. For example, a handle at (100,
        // 200) touched at (105, 198) gives (5, -2).
        return PointF(touchPoint.x - handlePoint.x, touchPoint.y - handlePoint.y)
    }

    /**
     * After a change is made, like dragging or resizing, we need to perform a set of updates.
     *
     * @param leftDelta   The delta drag in the X direction.
     * @param topDelta    The delta drag in the Y direction.
     * @param mode        The [EditMode] to use here so that we can always properly apply fixed scale handles.
     * @param motionEvent The touch event. May be null if this is not coming from a touch event.
     */
    private fun offsetSelectionByPdfDelta(leftDelta: Float, topDelta: Float, mode: EditMode, motionEvent: MotionEvent?) {
        val selectionLayout = selectionLayout

        // If we can't modify the selection, we are done.
        selectionLayout.parent ?: return
        // Locked or non-editable selections ignore all deltas, even when a handle is touched.
        if (!editingAllowed || selectionLocked) {
            return
        }
        val scaleHandle = mode.getEditModeHandle().scaleHandle
        if (scaleHandle == ScaleHandle.ROTATION) {
            // Rotation is handled by the rotation handler.
            return
        }
        val updatedBoundingBox = RectF()
        // The remainder stored by earlier snapping is added to the new delta before clamping.
        val offsetSnappedLeft = leftDelta + mode.snappedDeltaX
        val offsetSnappedRight = topDelta + mode.snappedDeltaY
        val originalBoundingBox = mode.selectionBoundingBox
        val layoutParams = selectionLayout.layoutParams
        if (layoutParams != null) {
            // The per-side offsets below are measured from this rect, so it has to be the
            // selection's current page rect.
            val layoutParamsPageRect = layoutParams.pageRect.getPageRect()
            // Filled here before scaleContentSize runs, because that method compares its result
            // against these page bounds.
            pageRect.set(selectionLayout.pdfViewGroup.pdfRect)
            // The allowed area is the union of the page and the largest area the selection has
            // covered, so a selection that already extends past the page may still move within
            // that area.
            var leftLimit: Float = MathUtils.min(maxSelectionBoundingBox.left, pageRect.left)
            var rightLimit: Float = MathUtils.max(maxSelectionBoundingBox.right, pageRect.right)
            var topLimit: Float = MathUtils.min(maxSelectionBoundingBox.bottom, pageRect.bottom)
            var bottomLimit: Float = MathUtils.max(maxSelectionBoundingBox.top, pageRect.top)

            // Figure out our actual minimum selection size so that we don't translate below the minimum.
            val minWidth = MathUtils.min(minimumSelectionSize.width, layoutParamsPageRect.right - layoutParamsPageRect.left)
            // The minimum is capped at the selection's current size, so each clamp range below
            // stays non-empty when the selection is already smaller than the minimum. For example,
            // with a current width of 30 and a minimum of 50, minWidth is 30 and the left side may
            // move by at most 0.
            val minHeight = MathUtils.min(minimumSelectionSize.height, layoutParamsPageRect.top - layoutParamsPageRect.bottom)

            // Clamp the offsets of every side so that the selection stays in the allowed area and keeps its minimum size.
            leftLimit = MathUtils.clamp(offsetSnappedLeft, leftLimit - layoutParamsPageRect.left, layoutParamsPageRect.right - minWidth - layoutParamsPageRect.left)
            // Each side gets its own clamped offset. For a selection with left 50 and right 150, a
            // minimum width of 20 and an allowed left edge of 0, the left offset is clamped to
            // [-50, 80]: the left side may reach 0 but never come closer than 20 to the right
            // side. In PDF coordinates top is larger than bottom, so topLimit ends up holding the
            // offset for the bottom side and bottomLimit the offset for the top side.
            rightLimit = MathUtils.clamp(offsetSnappedLeft, layoutParamsPageRect.left + minWidth - layoutParamsPageRect.right, rightLimit - layoutParamsPageRect.right)
            topLimit = MathUtils.clamp(offsetSnappedRight, topLimit - layoutParamsPageRect.bottom, layoutParamsPageRect.top - minHeight - layoutParamsPageRect.bottom)
            bottomLimit = MathUtils.clamp(offsetSnappedRight, layoutParamsPageRect.bottom + minHeight - layoutParamsPageRect.top, bottomLimit - layoutParamsPageRect.top)

            // Without locked sides the whole selection is moved, otherwise the locked sides keep their position.
            if (!mode.lockLeft && !mode.lockRight && !mode.lockTop && !mode.lockBottom) {
                if (pdfConfiguration.isAnnotationLimitedToPageBounds) {
                    // When dragging right the right side's clamp limits the move, and when
                    // dragging left the left side's clamp does. Whichever side leads decides how
                    // far the whole selection may travel.
                    updatedBoundingBox.right = if (offsetSnappedLeft >= 0f) rightLimit else leftLimit
                    updatedBoundingBox.top = if (offsetSnappedRight >= 0f) bottomLimit else topLimit
                    // updatedBoundingBox holds one offset per side, not a rectangle. Giving left
                    // and right the same value, and top and bottom the same value, makes
                    // offsetRectBy a pure translation.
                    updatedBoundingBox.left = updatedBoundingBox.right
                    updatedBoundingBox.bottom = updatedBoundingBox.top
                } else {
                    updatedBoundingBox.right = offsetSnappedLeft
                    updatedBoundingBox.top = offsetSnappedRight
                    updatedBoundingBox.left = updatedBoundingBox.right
                    updatedBoundingBox.bottom = updatedBoundingBox.top
                }
            } else {
                // Locked sides get a zero offset and keep their position; only the unlocked sides
                // follow their clamped offsets.
                updatedBoundingBox.left = if (mode.lockLeft) 0f else leftLimit
                updatedBoundingBox.right = if (mode.lockRight) 0f else rightLimit
                updatedBoundingBox.bottom = if (mode.lockBottom) 0f else topLimit
                updatedBoundingBox.top = if (mode.lockTop) 0f else bottomLimit
            }
            if (scaleHandle != null) {
                // The minimum size that the selection may be scaled to.
                val minX = minWidth
                val minY = minHeight

                // Free text annotations scale their content size instead of only their bounding box.
                if (!aspectRatioMaintained && shouldScaleContentSize()) {
                    // Scaling the content size replaces the normal per-side offsets:
                    // scaleContentSize writes its own offsets into updatedBoundingBox.
                    val annotation = selectionLayout.getSelectedAnnotationView(0)?.annotation
                    annotation?.let {
                        scaleContentSize(scaleHandle, annotation, offsetSnappedLeft, offsetSnappedRight, minX, minY, layoutParamsPageRect, updatedBoundingBox)
                    }
                } else if (resizeGuidesAllowed && supportsResizeGuides) {
                    // Snap the bounding box to the resize guides and remember the snapped delta.
                    val didChangeBoundingBox = selectionLayout.resizeGuides.snapToGuides(updatedBoundingBox, scaleHandle, layoutParamsPageRect, originalBoundingBox, pageRect, aspectRatioMaintained, minX, minY)
                    // Guides are hidden as soon as a move no longer snaps.
                    if (!didChangeBoundingBox) {
                        hideGuides()
                    }
                    mode.snappedDeltaX += (leftDelta - updatedBoundingBox.left - updatedBoundingBox.right)
                    mode.snappedDeltaY += (topDelta - updatedBoundingBox.top - updatedBoundingBox.bottom)
                }
            }

            // Move the selection bounds by the computed offsets.
            DrawingUtils.offsetRectBy(layoutParamsPageRect, updatedBoundingBox)

            // Check if we have more than one child and if we have to run a more expensive check/update.
            val childCount = selectionLayout.childCount
            val annotationMutator: Function2<Annotation, RectF, Unit>
            if (childCount > 1) {
                val matrix = Matrix()
                if (scaleHandle != null) {
                    // Calculate scaling matrix, so that every child view is offset correctly to maintain the relative offset to each other child.
                    val scaleX = layoutParamsPageRect.width() / originalBoundingBox.width()
                    // Both heights are negative for PDF rects, where top is above bottom, so
                    // scaleY is still positive. For example, an original width of 100 resized to
                    // 150 gives scaleX 1.5, and every child is scaled by the same factor around
                    // the pivot.
                    val scaleY = layoutParamsPageRect.height() / originalBoundingBox.height()

                    // Scale around the point that stays fixed for the touched handle.
                    val scalingPivotPoint = getScalingPivotPoint(scaleHandle, originalBoundingBox)
                    matrix.setScale(scaleX, scaleY, scalingPivotPoint.x, scalingPivotPoint.y)
                    annotationMutator = { annotation, currentBoundingBox ->
                        val annotationOriginalBoundingBox = mode.getOriginalBoundingBox(annotation)
                        if (annotationOriginalBoundingBox != null) {
                            // mapRect returns sorted bounds with top <= bottom, which is why the
                            // result is flipped afterwards to restore the page's orientation.
                            matrix.mapRect(currentBoundingBox, annotationOriginalBoundingBox)
                            flipVertical(currentBoundingBox)
                            // Each child's own minimum is enforced after the group scale, so a
                            // small child never shrinks below its minimum even when the group
                            // scale would push it there.
                            val minSize = mode.getMinSize(annotation)
                            if (minSize != null) {
                                ensureAtLeastMinimumSize(currentBoundingBox, minSize, scaleHandle)
                            }
                        }
                    }
                } else {
                    // Without a scale handle the selection is only moved, so a translation is enough.
                    val offsetX = if (updatedBoundingBox.left == 0f) updatedBoundingBox.right else updatedBoundingBox.left
                    // A plain drag gives equal offsets on opposite sides. The non-zero one is
                    // taken so that an offset of zero on the first side doesn't cancel the move.
                    val offsetY = if (updatedBoundingBox.top == 0f) updatedBoundingBox.bottom else updatedBoundingBox.top
                    matrix.setTranslate(offsetX, offsetY)
                    annotationMutator = { _, currentBoundingBox ->
                        matrix.mapRect(currentBoundingBox)
                        flipVertical(currentBoundingBox)
                    }
                }
            } else {
                annotationMutator = { _, currentBoundingBox ->
                    DrawingUtils.offsetRectBy(currentBoundingBox, updatedBoundingBox)
                }
            }

            // Resize or update bounding boxes.
            var shouldRemoveDelayedMessages = false
            for (child in selectionLayout) {
                val annotationView = child as? AnnotationView<*>
                val annotation = annotationView?.annotation ?: continue
                val currentBoundingBox = annotationView.pageRect.getPageRect()

                annotationMutator.invoke(annotation, currentBoundingBox)
                // If the view accepts the new box, the annotation is updated right away. Otherwise
                // the change is only applied later by the delayed message.
                if (annotationView.onSelectionChanged(updatedBoundingBox)) {
                    val contentScaler: AnnotationContentScaler? = annotationView.contentScaler
                    // Content scaling is passed only to views whose scaler accepts this mode and
                    // touch; otherwise only the bounding box changes.
                    val isScalingAllowed = contentScaler != null && contentScaler.isContentScalingAvailable(annotation, mode, pdfConfiguration, motionEvent)
                    applyBoundingBoxChanges(annotationView, if (isScalingAllowed) contentScaler else null)
                } else {
                    shouldRemoveDelayedMessages = true
                }
            }
            selectionLayout.requestLayout()

            // Apply the pending changes to the annotations a bit later (message 1 applies the changes).
            if (shouldRemoveDelayedMessages) {
                // Restarting the delayed message debounces the deferred changes. While events keep
                // arriving every 16 ms, the changes are applied only once, 100 ms after the last
                // deferring event.
                selectionLayout.selectionLayoutHandler.removeMessages(1)
                selectionLayout.selectionLayoutHandler.sendEmptyMessageDelayed(1, 100)
            }
            // The rotation handler is told about the new bounds even if every change was deferred.
            selectionLayout.rotationHandler.onBoundingBoxChanged()
            return
        }
        // Reached only when the layout has a parent but no layout params. error throws an
        // IllegalStateException.
        error("Required value was null.")
    }

    private fun getSelectedAnnations(): List<Annotation> {
        return selectionLayout.children
            .mapNotNull { (it as? AnnotationView<*>)?.annotation }
            .toList()
    }

    private fun isDraggable(annotation: Annotation): Boolean {
        return PresentationUtils.isAnnotationDraggable(annotation)
    }

    private fun isResizable(annotation: Annotation): Boolean {
        return annotation.isResizable && !annotation.hasFlag(AnnotationFlags.NOZOOM)
    }

    /**
     * Maps the touched scale handle to the handle it corresponds to on the rotated page.
     */
    private fun mapScaleHandleToPageRotation(scaleHandle: ScaleHandle, pageRotation: Int): ScaleHandle {
        if (scaleHandle in RotationHelper.cornerScaleHandles) {
            val pageRotationCornerOffset = RotationHelper.getPageRotationCornerOffset(pageRotation)
            val index = RotationHelper.cornerScaleHandles.indexOf(scaleHandle)
            if (index >= 0) {
                // Corner handles are shifted around the cyclic corner list by the rotation's
                // offset. For example, index 1 with an offset of 2 in a list of 4 gives index 3.
                return RotationHelper.cornerScaleHandles[(index + pageRotationCornerOffset) % RotationHelper.cornerScaleHandles.size]
            }
        } else if (scaleHandle in RotationHelper.sideScaleHandles && (pageRotation == 180 || pageRotation == 270)) {
            // Side handles only change for 180 and 270 degrees, where each is swapped for the one
            // two steps on, which is its opposite.
            val index = RotationHelper.sideScaleHandles.indexOf(scaleHandle)
            return RotationHelper.sideScaleHandles[(index + 2) % RotationHelper.sideScaleHandles.size]
        }
        return scaleHandle
    }

    private fun scaleContentSize(scalePoint: ScaleHandle, annotation: Annotation,
                                 modifiedLeftBoundDelta: Float, modifiedTopBoundDelta: Float,
                                 minX: Float, minY: Float, pageRect: RectF, resultRect: RectF) {
        // The cornerIndex and component tables below are keyed by the handle as it lies on the
        // rotated page.
        val rotatedScalePoint = mapScaleHandleToPageRotation(scalePoint, pageRotationValue)

        when (rotatedScalePoint) {
            ScaleHandle.TOP_LEFT,
            ScaleHandle.TOP_CENTER,
            ScaleHandle.TOP_RIGHT,
            ScaleHandle.BOTTOM_RIGHT,
            ScaleHandle.BOTTOM_CENTER,
            ScaleHandle.BOTTOM_LEFT,
            ScaleHandle.CENTER_RIGHT,
            ScaleHandle.CENTER_LEFT -> {
                // Allowed handles.
            }
            else -> error("Touched unhandled handle: $scalePoint")
        }

        // Index of the corner that belongs to the touched handle.
        val cornerIndex = when (rotatedScalePoint) {
            ScaleHandle.TOP_LEFT -> 0
            ScaleHandle.TOP_CENTER -> 0
            ScaleHandle.TOP_RIGHT -> 1
            ScaleHandle.CENTER_RIGHT -> 1
            ScaleHandle.BOTTOM_RIGHT -> 2
            ScaleHandle.BOTTOM_CENTER -> 2
            ScaleHandle.BOTTOM_LEFT -> 3
            ScaleHandle.CENTER_LEFT -> 3
            else -> 3
        }

        // Signs with which the deltas change the content width and height (0 means that axis doesn't change).
        val (xComponent, yComponent) = when (rotatedScalePoint) {
            // Left and top handles shrink the content when their delta is positive along their
            // axis, so their sign is -1.
            ScaleHandle.TOP_LEFT -> -1 to -1
            ScaleHandle.TOP_CENTER -> 0 to -1
            ScaleHandle.TOP_RIGHT -> 1 to -1
            ScaleHandle.CENTER_RIGHT -> 1 to 0
            ScaleHandle.BOTTOM_RIGHT -> 1 to 1
            ScaleHandle.BOTTOM_CENTER -> 0 to 1
            ScaleHandle.BOTTOM_LEFT -> -1 to 1
            ScaleHandle.CENTER_LEFT -> -1 to 0
            else -> 1 to 1
        }

        val pageRotation = annotation.pageRotation.toFloat()
        // Side handles swap the axes for annotations with a flipped content size.
        val mustInvertSizeChange = (scalePoint == ScaleHandle.TOP_CENTER ||
                scalePoint == ScaleHandle.CENTER_RIGHT ||
                scalePoint == ScaleHandle.BOTTOM_CENTER ||
                scalePoint == ScaleHandle.CENTER_LEFT) && annotation.needsFlippedContentSize()
        val xComponentSizeModifier: Int
        val yComponentSizeModifier: Int

        // Side handles on content with a flipped content size change the other axis. For example,
        // TOP_CENTER gives (0, -1), which becomes an x modifier of -1 and a y modifier of 0. This
        // check uses the handle as touched, not the one mapped to the page rotation.
        if (mustInvertSizeChange) {
            xComponentSizeModifier = yComponent
            yComponentSizeModifier = -xComponent
        } else {
            xComponentSizeModifier = xComponent
            yComponentSizeModifier = yComponent
        }

        // Corners are indexed cyclically 0 to 3, so the opposite corner is two steps on. For
        // example, corner 1 has opposite corner 3.
        val oppositeCornerIndex = (cornerIndex + 2) % 4
        val nextCornerIndex = (oppositeCornerIndex + 1) % 4
        val previousCornerIndex = (oppositeCornerIndex + 3) % 4

        // The deltas are rotated by the annotation's rotation plus the page rotation, both in
        // degrees.
        val pageRotationRad = Math.toRadians((annotation.rotationProperty + pageRotation).toDouble())

        // Rotate the deltas into the coordinate system of the content.
        val yComponentSineRotated = modifiedTopBoundDelta * Math.sin(pageRotationRad)
        val yComponentCosineRotated = modifiedTopBoundDelta * Math.cos(pageRotationRad)
        val xComponentCosineRotated = modifiedLeftBoundDelta * Math.cos(pageRotationRad)
        val xComponentSineRotated = modifiedLeftBoundDelta * Math.sin(pageRotationRad)

        // Calculate our modifications. This gives us a relative view to our actual bounding box.
        val sizeXDelta = xComponentSizeModifier.toDouble() * (xComponentCosineRotated - yComponentSineRotated)
        // The delta is rotated into the content's axes. At 0 degrees, sizeXDelta is xMod * dx and
        // sizeYDelta is yMod * dy: dragging BOTTOM_RIGHT by (10, -5) grows the width by 10, and
        // because height - sizeYDelta is used, it grows the height by 5. At 90 degrees the axes
        // swap: sizeXDelta is xMod * -dy. The new size is clamped to at least minX by minY and
        // placed at the origin.
        val sizeYDelta = yComponentSizeModifier.toDouble() * (xComponentSineRotated + yComponentCosineRotated)

        // Annotations without a content size are left unchanged, and resultRect keeps the offsets
        // computed earlier.
        val contentSize = annotation.getContentSize(contentSizeReuse) ?: return
        // Make sure that our bounds are sorted.
        contentSize.sort()

        // The corners of the rotated content are the base for the offset calculation.
        val oldContentSize = MathUtils.getRotatedSize(Size(contentSize.width(), contentSize.height()), annotation.rotationProperty + pageRotation)
        val cornersOfBounds = MathUtils.getCornersOfRotatedRect(Size(contentSize.width(), contentSize.height()), annotation.rotationProperty + pageRotation)

        val referenceCorner = cornersOfBounds[cornerIndex]
        val oppositeCorner = cornersOfBounds[oppositeCornerIndex]
        val nextCorner = cornersOfBounds[nextCornerIndex]
        val previousCorner = cornersOfBounds[previousCornerIndex]

        // Find out on which border of the rotated content the opposite corner lies.
        val changeContentOnLeftBorder = MathUtils.equal(oppositeCorner.x, -oldContentSize.width / 2f)
        // The corners are measured around the rotated content's centre, so a corner lies on a
        // border when its coordinate equals plus or minus half the rotated size.
        val changeContentOnTopBorder = MathUtils.equal(oppositeCorner.y, oldContentSize.height / 2f)
        val changeContentOnRightBorder = MathUtils.equal(oppositeCorner.x, oldContentSize.width / 2f)
        val changeContentOnBottomBorder = MathUtils.equal(oppositeCorner.y, -oldContentSize.height / 2f)

        // Change the content bounds now.
        contentSize.set(0f, 0f, MathUtils.max(minX, (contentSize.width() + sizeXDelta).toFloat()), MathUtils.max(minY, (contentSize.height() - sizeYDelta).toFloat()))

        // Now rotate the points again.
        val newCornersOfBounds = MathUtils.getCornersOfRotatedRect(Size(contentSize.width(), contentSize.height()), annotation.rotationProperty + pageRotation)
        val rotatedReferenceCorner = newCornersOfBounds[cornerIndex]
        val rotatedOppositeCorner = newCornersOfBounds[oppositeCornerIndex]
        val rotatedNextCorner = newCornersOfBounds[nextCornerIndex]
        val rotatedPreviousCorner = newCornersOfBounds[previousCornerIndex]
        val rotatedContentSize = MathUtils.getRotatedSize(Size(contentSize.width(), contentSize.height()), annotation.rotationProperty + pageRotation)

        // Figure out and compensate the corner delta.
        val cornerXDelta = rotatedContentSize.width - pageRect.width()
        // These are how much the rotated bounding box grows compared with the current selection
        // rect. Both are positive when the content gets larger.
        val cornerYDelta = rotatedContentSize.height - abs(pageRect.height())

        // The position offset calculation is solely done with help of the rotated bounding box.
        when {
            // An unrotated rect has each corner on two borders, so the order of these branches
            // decides which offset formula is used.
            changeContentOnLeftBorder -> {
                val cornerDelta = oppositeCorner.y - nextCorner.y
                val rotationBasedOffset = rotatedOppositeCorner.y - rotatedNextCorner.y - cornerDelta
                resultRect.set(0f, rotationBasedOffset, cornerXDelta, -cornerYDelta + rotationBasedOffset)
            }
            changeContentOnBottomBorder -> {
                val cornerDelta = referenceCorner.x - previousCorner.x
                val rotationBasedOffset = rotatedReferenceCorner.x - rotatedPreviousCorner.x - cornerDelta
                resultRect.set(rotationBasedOffset, 0f, cornerXDelta + rotationBasedOffset, -cornerYDelta)
            }
            changeContentOnRightBorder -> {
                val cornerDelta = referenceCorner.y - previousCorner.y
                val rotationBasedOffset = rotatedReferenceCorner.y - rotatedPreviousCorner.y - cornerDelta
                resultRect.set(-cornerXDelta, -rotationBasedOffset, 0f, -cornerYDelta - rotationBasedOffset)
            }
            changeContentOnTopBorder -> {
                val cornerDelta = oppositeCorner.x - previousCorner.x
                val rotationBasedOffset = rotatedOppositeCorner.x - rotatedPreviousCorner.x - cornerDelta
                resultRect.set(-rotationBasedOffset, cornerYDelta, cornerXDelta - rotationBasedOffset, 0f)
            }
        }

        // Only apply the new content size if the result stays within the page.
        if (resultRect.left >= this.pageRect.left - pageRect.left && resultRect.right <= this.pageRect.right - pageRect.right &&
            resultRect.top <= this.pageRect.top - pageRect.top && resultRect.bottom >= this.pageRect.bottom - pageRect.bottom) {
            // this.pageRect is the page bounds, while the pageRect parameter is the selection
            // rect. The new content size is kept only if every offset keeps the selection inside
            // the page.
            annotation.setContentSize(contentSize, true)
        } else {
            // Zero offsets leave both the selection and the content size unchanged.
            resultRect.set(0f, 0f, 0f, 0f)
        }
    }

    /**
     * Returns the point that stays fixed while scaling with the given handle.
     */
    private fun getScalingPivotPoint(scaleHandle: ScaleHandle, boundingBox: RectF): PointF {
        return when (scaleHandle) {
            ScaleHandle.TOP_LEFT -> PointF(boundingBox.right, boundingBox.bottom)
            ScaleHandle.TOP_CENTER -> PointF(boundingBox.centerX(), boundingBox.bottom)
            ScaleHandle.TOP_RIGHT -> PointF(boundingBox.left, boundingBox.bottom)
            ScaleHandle.CENTER_RIGHT -> PointF(boundingBox.left, boundingBox.centerY())
            ScaleHandle.BOTTOM_RIGHT -> PointF(boundingBox.left, boundingBox.top)
            ScaleHandle.BOTTOM_CENTER -> PointF(boundingBox.centerX(), boundingBox.top)
            ScaleHandle.BOTTOM_LEFT -> PointF(boundingBox.right, boundingBox.top)
            ScaleHandle.CENTER_LEFT -> PointF(boundingBox.right, boundingBox.centerY())
            // Rotation has no fixed point. This value is never used for scaling, because rotation
            // returns before any scaling happens.
            ScaleHandle.ROTATION -> PointF(0f, 0f)
        }
    }

    /**
     * Apply theme before making edits to the current annotation selection.
     */
    fun applyTheme(pdfConfiguration: PdfConfiguration, configuration: AnnotationThemeConfiguration) {
        selectionLayout.applyTheme(configuration)

        // Set configuration values into parent layout.
        boundingBoxVisible = configuration.selectionBorderWidth >= 1
        resizeAllowed = pdfConfiguration.selectedAnnotationResizeEnabled
        resizeGuidesAllowed = pdfConfiguration.selectedAnnotationResizeGuidesEnabled

        // Enable programmatically disabled features again.
        editingAllowed = true
        // Applying a theme re-enables editing and dragging and clears any locks that were set
        // programmatically.
        draggingAllowed = true

        // Reset locks.
        selectionLocked = false
        selectionLockedContents = false

        // Reset cached values.
        keepAspectRatioOverride = null
    }

    /**
     * Edits the selection: moves the touched edit handle, rotates, scales or drags the selection.
     *
     * @param mode        The current [EditMode].
     * @param motionEvent The touch event, or `null` if there is none.
     * @param leftDelta   The delta in the X direction used if no offset can be calculated from the touch.
     * @param topDelta    The delta in the Y direction used if no offset can be calculated from the touch.
     */
    internal fun editAnnotationWithMotionEventOrMoveDelta(mode: EditMode, motionEvent: MotionEvent?, leftDelta: Float, topDelta: Float) {
        // Edit handles take priority, then rotation, then an offset from the touch, then the raw
        // deltas.
        if (mode.getEditModeHandle().editHandle != NO_EDIT_HANDLE) {
            setAnnotationPointFromTouch(motionEvent, mode)
            return
        }
        if (mode.getEditModeHandle().scaleHandle == ScaleHandle.ROTATION) {
            selectionLayout.rotationHandler.rotateAnnotationTo(motionEvent)
            return
        }
        val pdfScaleOffsetFromTouch = getPdfScaleOffsetFromTouch(motionEvent, mode)
        if (pdfScaleOffsetFromTouch != null) {
            offsetSelectionByPdfDelta(pdfScaleOffsetFromTouch.x, pdfScaleOffsetFromTouch.y, mode, motionEvent)
            return
        }
        offsetSelectionByPdfDelta(leftDelta, topDelta, mode, motionEvent)
    }

    /**
     * Determines the [EditMode] for a touch on the selection.
     *
     * @return The [EditMode], or `null` if the touch doesn't edit the selection.
     */
    internal fun getEditModeFromTouch(motionEvent: MotionEvent): EditMode? {
        if (editingAllowed && !writingModeActive) {
            // Edit handles are checked before scale handles, so a point handle lying over a scale
            // handle wins.
            val touchedEditHandleIndex = selectionLayout.getTouchedEditHandleIndex(motionEvent, canUseEditHandles())
            if (touchedEditHandleIndex != NO_EDIT_HANDLE) {
                return EditMode.editWithHandle(touchedEditHandleIndex)
            }
            val touchedScaleHandle = selectionLayout.getTouchedScaleHandle(motionEvent, canResizeSelection())
            if (touchedScaleHandle != null) {
                val layoutParams = checkNotNull(selectionLayout.layoutParams)
                val pageRect = layoutParams.pageRect.getPageRect()
                // The page rect is copied so that the mode keeps the original box while the layout
                // params change during scaling.
                return EditMode.scaleWithHandle(touchedScaleHandle, RectF(pageRect), getSelectedAnnations())
            }
            // A drag is only started when the touch lies inside the selection.
            if (selectionLayout.isInView(motionEvent) && canDragSelection()) {
                return EditMode.drag()
            }
        }
        return null
    }

    /**
     * Notifies the selection presenter that the pdf page has been rotated.
     *
     * @param pageRotation The currently set page rotation.
     */
    override fun setPageRotation(pageRotation: Int) {
        pageRotationValue = pageRotation
    }

    /**
     * Applies changes that happened during drag/touch events.
     */
    override fun applyUnsavedChanges() {
        // Check if there are pending changes to apply to our annotations (message 1 applies the changes).
        if (selectionLayout.selectionLayoutHandler.hasMessages(1)) {
            // Applying the changes and cancelling the message together keeps them from being
            // applied a second time.
            selectionLayout.applyChangesToAnnotations()
            selectionLayout.selectionLayoutHandler.removeMessages(1)
        }
    }

    /**
     * Refreshes dragging and resizing states.
     */
    override fun refresh() {
        // The single-selection checks below run after refreshSelectionResizable so they can clear
        // the flag it set.
        refreshSelectionResizable()
        refreshResizeGuidesFlags()

        val childCount = selectionLayout.childCount
        setShowBoundingBox(childCount > 0)
        // These restrictions only apply if a single annotation is selected.
        if (childCount == 1) {
            val annotation = selectionLayout.getSelectedAnnotationView(0)?.annotation ?: return
            setAnnotationStyleCallout(PresentationUtils.isAnnotationStyleCallout(annotation))

            // Annotations without a selection bounding box can't be resized either.
            if (!PresentationUtils.hasSelectionBoundingBox(annotation)) {
                // Turn off selection if annotation don't want to show it.
                setShowBoundingBox(false)
                selectionResizable = false
            }
        }
    }

    /**
     * Refresh resize guides flags.
     */
    override fun refreshResizeGuidesFlags() {
        // Unless set explicitly, the aspect ratio is kept if any selected annotation wants it.
        var maintainAspectRatio = keepAspectRatioOverride == true || false
        // An explicit false override skips the loop and keeps the aspect ratio unconstrained.
        if (keepAspectRatioOverride == null) {
            for (child in selectionLayout) {
                val annotation = (child as? AnnotationView<*>)?.annotation ?: continue
                if (PresentationUtils.shouldMaintainAnnotationAspectRatio(annotation)) {
                    maintainAspectRatio = true
                    break
                }
            }
        }
        aspectRatioMaintained = maintainAspectRatio

        // Update smart snapping independently from aspect ratio.
        var hasSmartSnapping = false
        for (child in selectionLayout) {
            val annotation = (child as? AnnotationView<*>)?.annotation ?: continue
            if (PresentationUtils.shouldSnapToResizeGuides(annotation)) {
                hasSmartSnapping = true
                break
            }
        }
        supportsResizeGuides = hasSmartSnapping
    }

    /**
     * Refresh the draggable and resizable state for a selected annotation view.
     */
    override fun refreshSelectionResizable() {
        // An empty selection leaves both flags true.
        selectionResizable = true
        selectionDraggable = true
        for (child in selectionLayout) {
            val annotations = if (child is AnnotationViewGroup) {
                child.annotations
            } else {
                listOfNotNull((child as? AnnotationView<*>)?.annotation)
            }
            // Groups contribute every annotation they contain.
            for (annotation in annotations) {
                selectionResizable = selectionResizable && isResizable(annotation)
                selectionDraggable = selectionDraggable && isDraggable(annotation)

                // Stop checking as soon as one of the flags is cleared.
                if (!selectionResizable || !selectionDraggable) {
                    return
                }
            }
        }
    }

    /**
     * Sets and updates the current theme configuration using the supplied object.
     *
     * @param annotationSelectionViewThemeConfiguration - Configuration for the annotation selection view.
     */
    override fun setAnnotationSelectionViewThemeConfiguration(annotationSelectionViewThemeConfiguration: AnnotationSelectionViewThemeConfiguration) {
        Preconditions.requireArgumentNotNull(annotationSelectionViewThemeConfiguration, "configuration")

        selectionLayout.setAnnotationSelectionViewThemeConfiguration(annotationSelectionViewThemeConfiguration)
    }

    /**
     * Returns the current AnnotationSelectionViewThemeConfiguration, which contains theme values used by the current annotation selection view.
     *
     * @return The currently set theme configuration.
     */
    override fun getAnnotationSelectionViewThemeConfiguration(): AnnotationSelectionViewThemeConfiguration {
        return selectionLayout.annotationSelectionViewThemeConfiguration
    }

    /**
     * Returns the currently set page rotation.
     *
     * @return The currently set page rotation.
     */
    override fun getPageRotation(): Int {
        return pageRotationValue
    }

    /**
     * Clears current selected [View]s and sets new [View]s as the selection in the overlay view.
     *
     * @param annotationViews The [AnnotationView]s that should be selected.
     */
    fun setSelectedViews(vararg annotationViews: AnnotationView<*>) {
        selectionLayout.removeAllViews()
        writingModeActive = false
        // The covered area starts again from zero for the new selection.
        maxSelectionBoundingBox.set(0f, 0f, 0f, 0f)

        // Forget the manually positioned knee points of the previous selection.
        calloutsWithManuallyPositionedKnee.clear()

        for (annotationView in annotationViews) {
            val view: View = annotationView.asView()
            val layoutParams = view.layoutParams as? OverlayLayoutParams
            if (layoutParams == null) {
                error("Selected views have to use PageViewGroup.LayoutParams")
            }
            if (annotationView.annotation == null) {
                error("Selected views have to be bound to an Annotation.")
            }
            // Every view must have OverlayLayoutParams and an annotation; otherwise error throws
            // an IllegalStateException.
            selectionLayout.addView(view, layoutParams)
        }

        if (annotationViews.size == 1) {
            // Single selection mode.
            val annotationView = annotationViews[0]
            val annotation = annotationView.annotation
            if (annotation == null) {
                error("annotationView isn't bound to an annotation.")
            }
            // Stamps don't show the rotation handle.
            selectionLayout.setScaleHandleDrawablesSupportRotation(annotation.type != AnnotationType.STAMP)
        }

        // Notify the rotation handler.
        val views = annotationViews.filterNotNull()
        // The rotation handler receives the same views in the same order.
        @Suppress("UNCHECKED_CAST")
        selectionLayout.rotationHandler.setSelectedViews((views as List<AnnotationView<Annotation>>).toTypedArray())

        // The page lays the selection out on its views' rectangle.
        selectionLayout.updateLayoutParams()

        // Refresh the view data.
        refresh()
    }

    /**
     * Disables any transformations on this selection.
     *
     * @param value `true` if the selection should be locked, `false` otherwise.
     */
    fun setSelectionLocked(value: Boolean) {
        if (selectionLocked == value) {
            // No change. Nothing to invalidate.
            return
        }
        selectionLocked = value
        selectionLayout.invalidate()
    }

    /**
     * Disables editing the contents of this selection, like its points and its text.
     *
     * @param value `true` if the selection should be locked for content, `false` otherwise.
     */
    fun setSelectionLockedContents(value: Boolean) {
        if (selectionLockedContents == value) {
            // No change. Nothing to invalidate.
            return
        }
        selectionLockedContents = value
        selectionLayout.invalidate()
    }

    /**
     * Replaces the layout that shows this selection.
     */
    fun setNewLayout(selectionLayout: AnnotationSelectionLayout) {
        this.selectionLayout = selectionLayout
        selectionLayout.presenter = this
    }

    /**
     * Checks if the selection is currently locked so that it can't be transformed.
     *
     * @return `true` if the control is currently locked, `false` otherwise.
     */
    fun isSelectionLocked(): Boolean {
        return selectionLocked
    }

    /**
     * Tries to enter writing mode and returns if the annotation is now in writing mode.
     *
     * @return `true` if writing mode is active after calling the method.
     */
    fun tryEnterWritingMode(): Boolean {
        // Writing mode needs a single selected annotation, and the method also returns true if
        // writing mode was already active.
        if (selectionLayout.childCount == 1 && editingAllowed && !writingModeActive && !selectionLockedContents) {
            val annotationView = selectionLayout.getSelectedAnnotationView(0)
            if (annotationView != null && annotationView.onEnterWritingMode()) {
                writingModeActive = true
                selectionLayout.invalidate()
            }
        }
        return writingModeActive
    }

    override fun isWritingModeActive(): Boolean {
        return writingModeActive
    }

    override fun setIsWritingModeActive(isActive: Boolean) {
        writingModeActive = isActive
    }

    fun exitWritingMode() {
        if (writingModeActive) {
            // Only a single selection has a view to notify. The flag is cleared in every case.
            if (selectionLayout.childCount == 1) {
                selectionLayout.getSelectedAnnotationView(0)?.onExitWritingMode()
            }
            writingModeActive = false
            selectionLayout.invalidate()
        }
    }

    override fun getDraggedRectangleForMultiSelection(): RectF? {
        return draggedRectangle
    }

    override fun setDraggingEnabled(enable: Boolean) {
        if (draggingAllowed == enable) {
            return
        }
        draggingAllowed = enable
        selectionLayout.invalidate()
    }

    override fun isDraggingEnabled(): Boolean {
        return draggingAllowed && selectionDraggable
    }

    override fun setRotationEnabled(enable: Boolean) {
        if (rotationAllowed == enable) {
            return
        }
        rotationAllowed = enable
        selectionLayout.invalidate()
    }

    /**
     * Returns current rotation enabled status.
     *
     * @return `true` if rotation is enabled; `false` otherwise.
     */
    override fun isRotationEnabled(): Boolean {
        return rotationAllowed
    }

    /**
     * Determines if the annotation rotation handle is visible.
     *
     * @return `true` if the annotation selection rotation handle is visible; `false` otherwise.
     */
    override fun isRotationHandleVisible(): Boolean {
        // The handle is only drawn if rotation is enabled and supported.
        return editingAllowed && rotationAllowed && selectionLayout.rotationHandler.isRotationSupported() &&
                selectionLayout.isHandleEnabled(selectionLayout.scaleHandleDrawables!!.get(ScaleHandle.ROTATION)!!)
    }

    override fun setResizeEnabled(enable: Boolean) {
        if (resizeAllowed == enable) {
            return
        }
        resizeAllowed = enable
        selectionLayout.invalidate()
    }

    override fun isResizeEnabled(): Boolean {
        return resizeAllowed && selectionResizable
    }

    override fun setResizeGuidesEnabled(enable: Boolean) {
        if (resizeGuidesAllowed == enable) {
            return
        }
        resizeGuidesAllowed = enable
        selectionLayout.invalidate()
    }

    override fun isResizeGuidesEnabled(): Boolean {
        return resizeGuidesAllowed
    }

    override fun setKeepAspectRatioEnabled(enable: Boolean) {
        // The same non-null value is ignored, but setting a value over null always refreshes.
        if (keepAspectRatioOverride != null && keepAspectRatioOverride == enable) {
            return
        }
        keepAspectRatioOverride = enable
        refreshResizeGuidesFlags()
        selectionLayout.requestLayout()
    }

    override fun isKeepAspectRatioEnabled(): Boolean? {
        return keepAspectRatioOverride
    }

    /**
     * Enable or disable annotation editing.
     *
     * This disables rotation, resizing and dragging.
     *
     * @param enable If true we show edit handles, false otherwise.
     */
    fun setEditingEnabled(enable: Boolean) {
        if (editingAllowed == enable) {
            return
        }
        editingAllowed = enable
        selectionLayout.invalidate()
        selectionLayout.requestLayout()
    }

    /**
     * Returns current edit enabled status.
     *
     * @return `true` if edit is enabled; `false` otherwise.
     */
    override fun isEditingEnabled(): Boolean {
        return editingAllowed
    }

    override fun setShowBoundingBox(showBoundingBox: Boolean) {
        if (boundingBoxVisible == showBoundingBox) {
            return
        }
        boundingBoxVisible = showBoundingBox
        selectionLayout.invalidate()
    }

    override fun getShowBoundingBox(): Boolean {
        return boundingBoxVisible
    }

    override fun isInRectangleSelectionMode(): Boolean {
        return draggedRectangle != null
    }

    override fun canDragSelection(): Boolean {
        return editingAllowed && !selectionLocked && draggingAllowed && selectionDraggable
    }

    override fun canResizeSelection(): Boolean {
        return editingAllowed && !selectionLocked && !writingModeActive && selectionResizable && resizeAllowed
    }

    override fun canUseEditHandles(): Boolean {
        // Edit handles exist only for a single selection.
        return editingAllowed && !selectionLocked && !selectionLockedContents && !writingModeActive && selectionLayout.childCount == 1
    }

    /**
     * Updates the minimum size of the selection and the largest area covered by it, which limits where the selection may be moved.
     */
    override fun updateSelectionBoundingBox() {
        // Make sure we are using an updated layout here because the layout params may have changed.
        selectionLayout.updateLayoutParams()
        val layoutParams = selectionLayout.layoutParams
        if (layoutParams != null) {
            val pageRect = layoutParams.pageRect.getPageRect()
            val boundingBoxWidth = pageRect.width()
            val boundingBoxHeight = abs(pageRect.height())

            val childCount = selectionLayout.childCount

            // Collect the minimum selection size.
            var minimumWidth = 0f
            var minimumHeight = 0f
            for (child in selectionLayout) {
                val annotation = (child as? AnnotationView<*>)?.annotation ?: continue

                val boundingBoxOfCurrentAnnotation = annotation.boundingBox
                val minimumSizeOfCurrentAnnotation = annotation.minimumSize
                val currentWidth = boundingBoxOfCurrentAnnotation.width()
                val currentHeight = abs(boundingBoxOfCurrentAnnotation.height())

                // Gather correct minimum limits. (This can be different for different annotations/view types.)
                val scaleWidth = if (childCount > 1) currentWidth / boundingBoxWidth else 1f
                // For a multi selection, each annotation's share of the selection size converts
                // its own minimum into a minimum for the whole selection.
                val scaleHeight = if (childCount > 1) currentHeight / boundingBoxHeight else 1f

                // For example, a child 50 wide with a minimum of 20 in a selection 200 wide has a
                // scale of 0.25, which needs a selection at least 80 wide. The value is capped at
                // the child's current width, 50, and the largest value across all children wins.
                minimumWidth = MathUtils.max(
                        minimumWidth,
                        MathUtils.min(currentWidth, minimumSizeOfCurrentAnnotation.width / scaleWidth))
                minimumHeight = MathUtils.max(
                        minimumHeight,
                        MathUtils.min(currentHeight, minimumSizeOfCurrentAnnotation.height / scaleHeight))
            }
            minimumSelectionSize = Size(minimumWidth, minimumHeight)
            // Extend the area covered by the selection.
            maxSelectionBoundingBox.left = MathUtils.min(maxSelectionBoundingBox.left, pageRect.left)
            // The covered area only grows until setSelectedViews resets it, so earlier positions
            // stay reachable while dragging.
            maxSelectionBoundingBox.right = MathUtils.max(maxSelectionBoundingBox.right, pageRect.right)
            maxSelectionBoundingBox.bottom = MathUtils.min(maxSelectionBoundingBox.bottom, pageRect.bottom)
            maxSelectionBoundingBox.top = MathUtils.max(maxSelectionBoundingBox.top, pageRect.top)
        } else {
            error("Required value was null.")
        }
    }

    /**
     * Sets the listener that is notified about changes of the multi selection rectangle.
     *
     * @param rectChangedListener The listener, or `null` to remove it.
     */
    override fun setMultiSelectionRectangleChangedListener(rectChangedListener: AnnotationSelectionPresenter.MultiSelectionRectangleChangedListener?) {
        rectangleChangedListener = rectChangedListener
    }

    /**
     * Starts the multi selection rectangle and notifies the listener.
     *
     * @param pos The position where to start the multi selection rectangle from.
     */
    fun startRectangleSelectionMode(pos: PointF, annotationThemeConfiguration: AnnotationThemeConfiguration) {
        if (!isInRectangleSelectionMode()) {
            // A second start is ignored while a rectangle is active.
            draggedRectangle = RectF(pos.x, pos.y, pos.x, pos.y)
            rectangleChangedListener?.onMultiSelectionRectangleStarted(annotationThemeConfiguration)
        }
    }

    /**
     * Stretches the multi select rectangle into a certain direction/point.
     *
     * @param pos The position where to stretch the multi selection rectangle towards.
     */
    fun stretchRectangleSelectionTo(pos: PointF) {
        val rect = getDraggedRectangleForMultiSelection()
        if (rect != null) {
            // Only right and bottom follow the touch, so the start point stays anchored. The rect
            // may be unsorted when dragged up or left.
            rect.right = pos.x
            rect.bottom = pos.y
            rectangleChangedListener?.onMultiSelectionRectangleChanged(rect)
        }
    }

    /**
     * Finishes the mode in which the user selects multiple [AnnotationView]s using a rectangle to encapsulate them. This will fire the listener.
     */
    fun finishRectangleSelectionMode() {
        // The rectangle is still set while the listener runs, so it can read the final rectangle.
        rectangleChangedListener?.onMultiSelectionRectangleFinished()
        draggedRectangle = null
    }

    /**
     * Hides the resize guides and the angular guides.
     */
    fun hideGuides() {
        selectionLayout.resizeGuides.hideGuides()
        selectionLayout.angularGuidesHelper.isGuidedPathVisible = false
        selectionLayout.angularGuidesHelper.hideGuides()
    }

    /**
     * Makes the guided path of the angular helper lines visible.
     */
    fun showAngularHelperLines() {
        selectionLayout.angularGuidesHelper.isGuidedPathVisible = true
        selectionLayout.angularGuidesHelper.hideGuides()
    }

    /**
     * Moves the point of the selected annotation that belongs to the touched edit handle to the touch position.
     *
     * @param view The touch event, or `null` if there is none.
     * @param mode The [EditMode] holding the touched edit handle.
     */
    private fun setAnnotationPointFromTouch(view: MotionEvent?, mode: EditMode) {
        // The edit handle index has to be valid both for the drawn handles and, below, for the
        // annotation's points.
        if (view != null && mode.getEditModeHandle().editHandle < selectionLayout.editHandleCenters.size) {
            // Get our selected annotation view.
            if (selectionLayout.childCount == 1) {

                val childIndex = mode.getEditModeHandle().editHandle
                val annotationView = selectionLayout.getSelectedAnnotationView(0) ?: return
                val annotation = annotationView.annotation ?: return

                // Get the points of the annotation and resize the point in form of a moved touch event.
                val points = PresentationUtils.getPoints(annotation).map { PointF(it.x, it.y) }.toMutableList()
                if (childIndex < points.size) {
                    selectionLayout.setCurrentEditHandlerIndex(childIndex)

                    // Push touch coordinates in the editing array.
                    val newPoint = PointF(view.x, view.y)

                    // Convert new point to PDF coordinates.
                    val pdfToViewTransformation = selectionLayout.pdfToViewTransformation
                    // The point is clamped to the page in PDF coordinates before any snapping.
                    TransformationUtils.convertViewPointToPdfPoint(newPoint, pdfToViewTransformation)

                    val currentPageRect = selectionLayout.pdfViewGroup.pdfRect
                    newPoint.x = MathUtils.clamp(newPoint.x, currentPageRect.left, currentPageRect.right)
                    newPoint.y = MathUtils.clamp(newPoint.y, currentPageRect.bottom, currentPageRect.top)

                    // Snap if needed and convert back to view coordinates.
                    if (isBaseLineAnnotation(annotation.type)) {
                        // Only baseline measurement annotations snap to measurement points.
                        val snap = measurementSnappingHandler?.snapPdfPoint(newPoint)
                        if (snap != null) {
                            newPoint.set(snap)
                        }
                    }
                    // Angular helper lines work in view coordinates and take the layout offset
                    // into account, so the point is converted there and back.
                    TransformationUtils.convertPdfPointToViewPoint(newPoint, pdfToViewTransformation)

                    // Snap the point to the angular helper lines, taking the offset of the selection layout into account.
                    val helper = selectionLayout.angularGuidesHelper
                    val snappedPoint = helper.getSnappingPointForHelperLinesWithOffset(newPoint, selectionLayout.left.toFloat(), selectionLayout.top.toFloat())

                    // Convert back to PDF coordinates. Insert the value back into our drawable points.
                    TransformationUtils.convertViewPointToPdfPoint(snappedPoint, pdfToViewTransformation)
                    points[childIndex].set(snappedPoint)

                    // Here we just set the new points and make sure that we have a refresh.
                    if (annotation is FreeTextAnnotation) {
                        if (annotation.intent == FreeTextAnnotation.FreeTextAnnotationIntent.FREE_TEXT_CALLOUT) {
                            // Update callout points accordingly.
                            val freeTextAnnotation: FreeTextAnnotation = annotation
                            freeTextAnnotation.setCallOutPoints(points)

                            when (points.size) {
                                // With three points, dragging the knee at index 1 marks it as
                                // manually positioned, and later edits of the other points keep it
                                // where it is.
                                CALLOUT_POINTS_WITH_KNEE_POINT -> {
                                    if (childIndex == CALLOUT_KNEE_POINT_INDEX) {
                                        calloutsWithManuallyPositionedKnee.add(annotation.uuid)
                                    }

                                    if (childIndex == CALLOUT_KNEE_POINT_INDEX || calloutsWithManuallyPositionedKnee.contains(annotation.uuid)) {
                                        freeTextAnnotation.positionCallOutPointsPreservingKneePoint()
                                    } else {
                                        FreeTextAnnotationUtils.placeCallOutPoints(freeTextAnnotation)
                                    }
                                }
                                else -> {
                                    // Any other point count forgets the manual knee and recomputes
                                    // all callout points.
                                    calloutsWithManuallyPositionedKnee.remove(annotation.uuid)
                                    FreeTextAnnotationUtils.placeCallOutPoints(freeTextAnnotation)
                                }
                            }
                        }
                    } else {
                        PresentationUtils.setPoints(annotation, points, true)
                    }

                    // Mark the annotation if it is a shape.
                    if (isShapeAnnotation(annotation.type)) {
                        annotation.markPreferredForPlatformRendering()
                    }

                    // Move the associated edit handle here.
                    TransformationUtils.convertPdfPointToViewPoint(snappedPoint, pdfToViewTransformation)
                    // The edit handle centre is stored in view coordinates, so the snapped point
                    // is converted back first.
                    selectionLayout.editHandleCenters[childIndex].set(snappedPoint)
                    selectionLayout.invalidate()

                    annotationView.pageRect.set(annotation.boundingBox)
                    annotationView.refresh()
                    refresh()

                    // Moving a point can change the bounding box, so the minimum size and the
                    // covered area are recomputed.
                    updateSelectionBoundingBox()
                }
            }
        }
    }

    override fun getMaintainAspectRatio(): Boolean {
        return aspectRatioMaintained
    }

    private fun setAnnotationStyleCallout(callout: Boolean) {
        if (annotationCallout == callout) {
            return
        }
        annotationCallout = callout
        selectionLayout.invalidate()
    }

    override fun isAnnotationCallout(): Boolean {
        return annotationCallout
    }

    override fun hideTouchedHandle(hidden: Boolean) {
        touchedHandleHidden = hidden
    }

    override fun setTouchedHandle(editModeHandle: EditModeHandle) {
        currentTouchedHandle = editModeHandle
        selectionLayout.touchedHandleForFeedback = editModeHandle
    }

    override fun showEditHandle(editHandle: Int): Boolean {
        // A handle is hidden only while hiding is on and it is the touched one.
        return !touchedHandleHidden || editHandle != currentTouchedHandle.editHandle
    }

    override fun showScaleHandle(scaleHandle: ScaleHandle): Boolean {
        return !touchedHandleHidden || scaleHandle != currentTouchedHandle.scaleHandle
    }

    /**
     * Updates the actual geometry of the annotation view and the annotation and refreshes the
     * bounds and the selection as a direct result.
     *
     * @param view The view that was updated.
     * @return `true` if the annotation geometry was actually changed.
     */
    override fun applyBoundingBoxChanges(view: AnnotationView<*>, scaler: AnnotationContentScaler?): Boolean {
        val annotation = view.annotation ?: return false

        val oldBoundingBox = annotation.boundingBox
        val newBoundingBox = RectF(view.pageRect.getPageRect())

        // An unchanged box returns false and leaves the annotation, the scaler and the rotation
        // handler untouched.
        if (oldBoundingBox == newBoundingBox) {
            return false
        }

        // Update annotation layers and similar properties.
        annotation.updateTransformationProperties(newBoundingBox, oldBoundingBox)

        // Set new bounding box that is used for producing the new appearance.
        annotation.setBoundingBox(newBoundingBox)

        // updateTransformationProperties runs while the annotation still holds the old box.
        if (isShapeAnnotation(annotation.type)) {
            // Mark the annotation so the render strategy knows that it should use draw
            // shape preferably instead appearance stream.
            annotation.markPreferredForPlatformRendering()
        }

        // The scaler receives the old and the new boxes as PdfRect.
        scaler?.scale(annotation, toPdfRect(oldBoundingBox), toPdfRect(newBoundingBox))

        selectionLayout.rotationHandler.onBoundingBoxChanged()
        return true
    }

    /**
     * Helper method that checks if we have to scale the content of an annotation.
     *
     * @return If we have to scale the content of the annotation.
     */
    private fun shouldScaleContentSize(): Boolean {
        // Check if we have a single free text annotation selected. This will modify the content size of the annotation.
        if (selectionLayout.childCount != 1) {
            return false
        }
        val annotationView = selectionLayout.getSelectedAnnotationView(0)
        val freeTextSelected = annotationView?.annotation is FreeTextAnnotation
        // Content scaling also requires rotation support, because scaleContentSize depends on the
        // rotated geometry.
        return freeTextSelected && editingAllowed && selectionLayout.rotationHandler.isRotationSupported()
    }

    companion object {
        /**
         * Index of the knee point within the callout points.
         */
        private const val CALLOUT_KNEE_POINT_INDEX = 1

        /**
         * Amount of callout points with a knee point.
         */
        private const val CALLOUT_POINTS_WITH_KNEE_POINT = 3

        /**
         * Edit handle index used when no edit handle is touched.
         */
        const val NO_EDIT_HANDLE = -1
    }
}

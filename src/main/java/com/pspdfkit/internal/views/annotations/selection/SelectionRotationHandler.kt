package com.pspdfkit.internal.views.annotations.selection

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.annotations.AnnotationType
import com.pspdfkit.annotations.FreeTextAnnotation
import com.pspdfkit.internal.utilities.MathUtils
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import com.pspdfkit.internal.views.annotations.AnnotationView
import com.pspdfkit.internal.views.annotations.RenderedAnnotationView
import com.pspdfkit.utils.Size
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import unnamed.AnnotationErrorLogger

/**
 * Delegate class for AnnotationSelectionLayout. Handles all rotation related logic specific to a single annotation.
 * While rotating, only the view is rotated; the annotation itself is updated in [applyChangesToAnnotation].
 */
class SelectionRotationHandler(
    private val annotationSelectionLayout: AnnotationSelectionLayout,
) {
    // Reusable rectangle helpers for temporary use.
    private val reuseRect = Rect()
    private val visibleReuseRect = Rect()
    private val contentSizeReuse = RectF()
    private val inferredContentSizeReuse = RectF()

    // Theme.
    private var scaleHandleRadius = 0

    private var selectedViews: List<AnnotationView<Annotation>> = listOf()
    private var rotationAffectsScaleHandleDrawables = true

    // Rotation properties.
    /** The current rotation of the selected rotatable annotation in radians. */
    private var currentRotation = Double.NaN

    /** The previous rotation of the annotation. (angle in radians) */
    private var initialAnnotationRotation = Double.NaN

    /** Rotation of the finger of user rotating the annotation. (angle in radians) */
    private var initialTouchedRotation = Double.NaN

    /** A rectangle storing the size of the box scaled to match the bounding box. */
    private var scaledContentSize = RectF()

    /**
     * Applies the current rotation of the underlying annotation to all scale handle drawables.
     * This will be called each time the underlying annotation of the scale handles has changed.
     *
     * @param annotationView The annotation view of which to apply the transformation
     */
    private fun applyInitialRotationToScaleHandleDrawables(annotationView: AnnotationView<Annotation>) {
        annotationView.annotation?.let { annotation ->
            annotationSelectionLayout.setScaleHandleDrawableInitialRotation(annotation.rotationProperty.toFloat())
            annotationSelectionLayout.setScaleHandleDrawableRotation(0f)
        } ?: AnnotationErrorLogger.logError("annotationView isn't bound to an annotation.")
    }

    private fun getContentSize(annotation: Annotation): RectF {
        return annotation.getContentSize(inferredContentSizeReuse) ?: RotationHelper.inferContentSizeForAnnotation(annotation)
    }

    /**
     * Returns a list of all the corners of the resize handles in the current rotation of the annotation.
     *
     * @param annotationView The annotation of which to return the corners.
     * @return A list of corners of the rotated bounding box of the given annotation.
     */
    private fun getRotatedCorners(annotationView: AnnotationView<Annotation>): List<PointF>? {
        return annotationView.annotation?.let { annotation ->
            val measuredWidth = annotationSelectionLayout.width
            val measuredHeight = annotationSelectionLayout.height

            // We will have the offset from the center to each of the corners.
            val halfWidth = measuredWidth / 2
            val halfHeight = measuredHeight / 2
            val rotationInRad = getRotationInRad(annotation)
            // Page rotation is in degrees and the annotation rotation is in radians, so the page
            // rotation is converted before adding the two.
            val rotation = (Math.toRadians(annotation.pageRotation.toDouble()) + rotationInRad)

            val contentRect = scaledContentSize
            // This is half the diagonal of the content box, grown by scaleHandleRadius on every
            // side. Example: content 100×60 with radius 10 gives sqrt(60² + 40²) ≈ 72.1, and
            // diagonalAngle = atan2(40, 60) ≈ 0.588 rad.
            val halfMeasuredDiagonal =
                sqrt(
                    (
                        (contentRect.width() / 2.0 + scaleHandleRadius).pow(2.0) +
                            (contentRect.height() / 2.0 + scaleHandleRadius).pow(2.0)
                    ),
                )
            // Angles in the triangle between resize handles split by diagonal from the bottom point.
            // We use x-axis, since the box was not rotated.
            val diagonalAngle = atan2(contentRect.height() / 2.0 + scaleHandleRadius, contentRect.width() / 2.0 + scaleHandleRadius)
            // At rotation 0 this angle is −π + 0.588, which gives the offset (−60, −40). With y
            // pointing down that is the top-left corner. radRight gives (60, −40), the top-right
            // corner. The list is ordered top-left, top-right, bottom-right, bottom-left,
            // clockwise on screen.
            val radLeft = rotation - PI + diagonalAngle
            val offsetXLeft = (halfMeasuredDiagonal * cos(radLeft)).toFloat()
            val offsetYLeft = (halfMeasuredDiagonal * sin(radLeft)).toFloat()

            // Offset to the right from the center.
            val radRight = rotation - diagonalAngle
            val offsetXRight = (halfMeasuredDiagonal * cos(radRight)).toFloat()
            val offsetYRight = (halfMeasuredDiagonal * sin(radRight)).toFloat()

            // Offset to the respective corners of the box.
            // Corners are symmetric around the center of the canvas.
            listOf(
                PointF(halfWidth + offsetXLeft, halfHeight + offsetYLeft),
                PointF(halfWidth + offsetXRight, halfHeight + offsetYRight),
                PointF(halfWidth - offsetXLeft, halfHeight - offsetYLeft),
                PointF(halfWidth - offsetXRight, halfHeight - offsetYRight),
            )
        } ?: run {
            AnnotationErrorLogger.logError("annotationView isn't bound to an annotation.")
            null
        }
    }

    /**
     * The padding of the view at which the rotation handle will be drawn.
     *
     * @return The padding of the view at which the rotation handle will be drawn.
     */
    private fun getRotationHandlePadding(): Int {
        // Without rotation support no room is reserved for the rotation handle.
        return if (isRotationSupported()) {
            (scaleHandleRadius * ROTATION_HANDLE_SIZE).toInt()
        } else {
            0
        }
    }

    /** The current rotation of the selected rotatable annotation in radians.
     * If no rotation is in progress, the rotation of the annotation is returned.
     */
    private fun getRotationInRad(annotation: Annotation): Double {
        return if (currentRotation.isNaN()) {
            Math.toRadians(annotation.rotationProperty.toDouble())
        } else {
            currentRotation
        }
    }

    /**
     * Returns the real-scale bounding rectangle scaled down to fit the actual view size, i.e. the pdf rectangle into the view coordinates.
     *
     * @param annotationView The annotation view for which to apply the scaling.
     * @return The bounding rectangle which is set to the real scale of the annotation but fits into the view's pixel coordinates.
     */
    private fun getScaledContentSize(annotationView: AnnotationView<Annotation>): RectF? {
        return annotationView.annotation?.let { annotation ->
            val contentSize = getContentSize(annotation).apply { this.sort() }

            val currentBoundingBox = annotationSelectionLayout.getChildBoundingBox(annotationView.asView(), reuseRect).apply { this.sort() }

            val rotatedContentSize =
                MathUtils.getRotatedSize(
                    Size(contentSize.width(), contentSize.height()),
                    annotation.rotationProperty.toFloat() + annotation.pageRotation,
                )
            // The rotated content must fit inside the bounding box on both axes, so the tighter
            // axis decides. Example: a rotated size of 200×100 in a 100×60 box gives min(0.5, 0.6)
            // = 0.5.
            val factor = min(currentBoundingBox.width() / rotatedContentSize.width, currentBoundingBox.height() / rotatedContentSize.height)

            // Only the width and height of the result are read, so it is moved to the origin.
            contentSize.set(0f, 0f, contentSize.width() * factor, contentSize.height() * factor)
            contentSize
        } ?: run {
            AnnotationErrorLogger.logError("annotationView isn't bound to an annotation.")
            null
        }
    }

    /**
     * Applies the on-screen rotation to the underlying annotation by setting the appropriate rotation property.
     * This will update the bounds of the annotation accordingly.
     * Also it applies the rotation to the scale handle drawables.
     *
     * @param annotationView The annotation view of which to apply the transformation
     * @return A boolean indicating whether or not this was possible.
     */
    fun <T : Annotation?> applyChangesToAnnotation(annotationView: AnnotationView<T>): Boolean {
        if (!currentRotation.isNaN()) {
            annotationView.annotation?.let { annotation ->
                // Apply rotation.
                val contentSize = getContentSize(annotation).apply { this.sort() }
                val currentBoundingBox = annotation.boundingBox.apply { this.sort() }
                val pageRotation = annotation.pageRotation
                val rotatedAnnotationRotation =
                    MathUtils.getRotatedSize(
                        Size(contentSize.width(), contentSize.height()),
                        annotation.rotationProperty.toFloat() + pageRotation,
                    )
                val factor =
                    min(
                        currentBoundingBox.width() / rotatedAnnotationRotation.width,
                        currentBoundingBox.height() / rotatedAnnotationRotation.height,
                    )
                if (annotation.type == AnnotationType.FREETEXT) {
                    (annotation as FreeTextAnnotation).rotation = Math.toDegrees(currentRotation).toInt()
                } else {
                    annotation.rotationProperty = Math.toDegrees(currentRotation).toInt()
                    annotation.adjustBoundsForRotation(factor)
                }

                // Apply rotation transformation in UI.
                if (rotationAffectsScaleHandleDrawables) {
                    annotationSelectionLayout.setScaleHandleDrawableInitialRotation(Math.toDegrees(currentRotation).toFloat())
                    annotationSelectionLayout.setScaleHandleDrawableRotation(0f)
                }
                // A rendered view keeps its on-screen rotation until the newly rotated rendering
                // arrives. The listener clears itself so it fires only once.
                if (annotationView is RenderedAnnotationView) {
                    annotationView.refreshBoundingBoxAfterRendering = true
                    // Reset the view rotation once the rotated annotation has been rendered.
                    annotationView.onRenderedListener = OnAnnotationViewRenderedListener {
                        annotationView.asView().rotation = 0f
                        annotationView.refreshBoundingBoxAfterRendering = false
                        annotationView.onRenderedListener = null
                    }
                } else {
                    annotationView.asView().rotation = 0f
                }
                annotationView.refresh()
                // Clearing these makes getRotationInRad fall back to the annotation's stored
                // rotation, and makes the next gesture capture fresh initial angles.
                currentRotation = Double.NaN
                initialAnnotationRotation = Double.NaN
                initialTouchedRotation = Double.NaN
                return true
            }
        }
        // This is reached when no rotation is in progress or the view has no annotation.
        return false
    }

    fun applyTheme(
        scaleHandleRadius: Int,
        rotationAffectsScaleHandleDrawables: Boolean,
    ) {
        // Theme.
        this.scaleHandleRadius = scaleHandleRadius
        this.rotationAffectsScaleHandleDrawables = rotationAffectsScaleHandleDrawables
    }

    fun clearSelectedViews() {
        selectedViews = listOf()
        // This prevents the previous selection's size from being used for the next one.
        scaledContentSize.setEmpty()
    }

    fun drawRotatedBoundingBox(
        canvas: Canvas,
        paint: Paint,
    ) {
        if (isRotationSupported()) {
            // isRotationSupported requires exactly one selected view that has an annotation, so
            // index 0 exists and the corners are non-null.
            val rotatedCorners = getRotatedCorners(selectedViews[0])!!
            rotatedCorners.forEachIndexed { i, value ->
                val start = value
                // The modulo joins the last corner back to the first, closing the outline.
                val end = rotatedCorners[(i + 1) % rotatedCorners.size]
                canvas.drawLine(start.x, start.y, end.x, end.y, paint)
            }
        }
    }

    /**
     * Returns the current rotated content rect in absolute view coordinates.
     *
     * @param rect The rect where the content rect will be returned.
     */
    fun getContentRect(
        rect: Rect,
        width: Int,
        height: Int,
    ) {
        val x1 = width / 2
        val y1 = height / 2
        val contentRect = scaledContentSize
        val halfMeasuredDiagonal =
            sqrt(
                (
                    (contentRect.width() / 2.0 + scaleHandleRadius).pow(2.0) +
                        (contentRect.height() / 2.0 + scaleHandleRadius).pow(2.0)
                ),
            )
        val rotationAngle =
            // Angle in the triangle between resize handles split by diagonal from the bottom point. We use x-axis, since the box was not rotated.
            ((-PI) + atan2(contentRect.height() / 2.0 + scaleHandleRadius, contentRect.width() / 2.0 + scaleHandleRadius))
        val halfRotatedContentWidth = (halfMeasuredDiagonal * cos(rotationAngle)).toInt()
        val halfRotatedContentHeight = (halfMeasuredDiagonal * sin(rotationAngle)).toInt()
        // No rotation term is used here, so the rect is axis-aligned. Values are truncated toward
        // zero. Example: a 400×300 view with a 100×60 content box and radius 10 gives (140, 110,
        // 260, 190).
        rect.set(x1 + halfRotatedContentWidth, y1 + halfRotatedContentHeight, x1 - halfRotatedContentWidth, y1 - halfRotatedContentHeight)
    }

    fun isRotationSupported(): Boolean {
        return if (selectedViews.size == 1) {
            // A view without an annotation counts as not rotatable.
            selectedViews[0].annotation?.isUiRotationSupported ?: false
        } else {
            false
        }
    }

    fun layoutScaleHandles(handles: Map<ScaleHandle, Point>) {
        if (isRotationSupported()) {
            val measuredWidth = annotationSelectionLayout.measuredWidth
            val measuredHeight = annotationSelectionLayout.measuredHeight

            // The box was rotated around the center by the selected annotation's rotation.
            val centerX = measuredWidth / 2
            val centerY = measuredHeight / 2
            val annotationView = selectedViews[0]
            val annotation = annotationView.annotation

            if (annotation != null) {
                val rotationInRad = getRotationInRad(annotation)
                val pageRotation = annotation.pageRotation
                val contentRect = scaledContentSize
                val relevantContentWidth: Float
                val relevantContentHeight: Float
                // Top, bottom and rotation handles are offset by half of relevantContentWidth.
                // Side handles are offset by half of relevantContentHeight.
                if (annotation.needsFlippedContentSize()) {
                    relevantContentWidth = contentRect.width()
                    relevantContentHeight = contentRect.height()
                } else {
                    relevantContentWidth = contentRect.height()
                    relevantContentHeight = contentRect.width()
                }

                // We start with the rotation handle above the box.
                var currentAngle = rotationInRad - PI / 2f
                // The angle rotation − π/2 points straight up on screen at rotation 0. Example:
                // radius 10 gives a padding of 60, so the handle sits 60 px beyond the half-size.
                handles[ScaleHandle.ROTATION]?.set(
                    (centerX + cos(currentAngle) * (relevantContentWidth / 2f + getRotationHandlePadding())).toInt(),
                    (centerY + sin(currentAngle) * (relevantContentWidth / 2f + getRotationHandlePadding())).toInt(),
                )

                // Position corner resize handles.
                val rotatedCorners = getRotatedCorners(annotationView)!!
                if (annotation is FreeTextAnnotation) {
                    // The corner list is shifted by the page rotation, so each handle lands on the
                    // matching corner in page terms. % 4 wraps the index within the four corners.
                    val pageRotationOffset = RotationHelper.getPageRotationCornerOffset(pageRotation)
                    handles[ScaleHandle.TOP_LEFT]?.set(
                        rotatedCorners[pageRotationOffset % 4].x.toInt(),
                        rotatedCorners[pageRotationOffset % 4].y.toInt(),
                    )
                    handles[ScaleHandle.TOP_RIGHT]?.set(
                        rotatedCorners[(pageRotationOffset + 1) % 4].x.toInt(),
                        rotatedCorners[(pageRotationOffset + 1) % 4].y.toInt(),
                    )
                    handles[ScaleHandle.BOTTOM_RIGHT]?.set(
                        rotatedCorners[(pageRotationOffset + 2) % 4].x.toInt(),
                        rotatedCorners[(pageRotationOffset + 2) % 4].y.toInt(),
                    )
                    handles[ScaleHandle.BOTTOM_LEFT]?.set(
                        rotatedCorners[(pageRotationOffset + 3) % 4].x.toInt(),
                        rotatedCorners[(pageRotationOffset + 3) % 4].y.toInt(),
                    )
                } else {
                    // Else place the corner handles on the axis-aligned bounds of the rotated corners.
                    var minX = rotatedCorners[0].x
                    var minY = rotatedCorners[0].y
                    var maxX = rotatedCorners[0].x
                    var maxY = rotatedCorners[0].y
                    rotatedCorners.forEach { corner ->
                        minX = min(corner.x, minX)
                        minY = min(corner.y, minY)
                        maxX = max(corner.x, maxX)
                        maxY = max(corner.y, maxY)
                    }

                    handles[ScaleHandle.TOP_LEFT]?.set(minX.toInt(), minY.toInt())
                    handles[ScaleHandle.TOP_RIGHT]?.set(maxX.toInt(), minY.toInt())
                    handles[ScaleHandle.BOTTOM_LEFT]?.set(minX.toInt(), maxY.toInt())
                    handles[ScaleHandle.BOTTOM_RIGHT]?.set(maxX.toInt(), maxY.toInt())
                }

                // Position top and bottom resize handles.
                currentAngle = rotationInRad - PI / 2f
                val handleOffsetTopX = cos(currentAngle) * (scaleHandleRadius + relevantContentWidth / 2f)
                val handleOffsetTopY = sin(currentAngle) * (scaleHandleRadius + relevantContentWidth / 2f)
                handles[ScaleHandle.TOP_CENTER]?.set(
                    (centerX + handleOffsetTopX).toInt(),
                    (centerY + handleOffsetTopY).toInt(),
                )
                handles[ScaleHandle.BOTTOM_CENTER]?.set(
                    (centerX - handleOffsetTopX).toInt(),
                    (centerY - handleOffsetTopY).toInt(),
                )

                // Position side resize handles.
                val handleOffsetLeftX = cos(rotationInRad) * (scaleHandleRadius + relevantContentHeight / 2f)
                val handleOffsetLeftY = sin(rotationInRad) * (scaleHandleRadius + relevantContentHeight / 2f)
                handles[ScaleHandle.CENTER_LEFT]?.set(
                    (centerX - handleOffsetLeftX).toInt(),
                    (centerY - handleOffsetLeftY).toInt(),
                )
                handles[ScaleHandle.CENTER_RIGHT]?.set(
                    (centerX + handleOffsetLeftX).toInt(),
                    (centerY + handleOffsetLeftY).toInt(),
                )
            }
        }
    }

    fun onBoundingBoxChanged() {
        if (selectedViews.size == 1) {
            // `!!` holds only while the single selected view is bound to an annotation. With
            // several views the stored size is left unchanged.
            scaledContentSize.set(getScaledContentSize(selectedViews[0])!!)
        }
    }

    /**
     * Rotates the current annotation to face the actual finger position moving around the center.
     *
     * @param event The motion event of the finger.
     */
    fun rotateAnnotationTo(event: MotionEvent?) {
        if (event != null && isRotationSupported()) {
            val visibleBounds = visibleReuseRect
            visibleBounds.set(
                annotationSelectionLayout.left,
                annotationSelectionLayout.top,
                annotationSelectionLayout.right,
                annotationSelectionLayout.bottom,
            )
            // The layout's left, top, right and bottom are in its parent's coordinates. The event
            // position is compared with this centre, so it is expected in the same space.
            val offsetFromCenter = Point(visibleBounds.centerX(), visibleBounds.centerY())
            val touchOffsetX = (event.x - offsetFromCenter.x).toDouble()
            val touchOffsetY = (event.y - offsetFromCenter.y).toDouble()
            // y grows downward, so positive angles turn clockwise on screen.
            val rotation = atan2(touchOffsetY, touchOffsetX) // Angle to the touched point given the center is (0|0).
            val annotationView = selectedViews[0]
            annotationView.annotation?.let { annotation ->
                // Initialize the current rotation if this is the first time moving the rotation handle.
                if (initialTouchedRotation.isNaN()) {
                    initialAnnotationRotation = Math.toRadians(annotation.rotationProperty.toDouble())
                    initialTouchedRotation = rotation
                }
                // Rotation is measured relative to where the finger first grabbed the handle, so
                // the annotation keeps its angle at touch-down instead of jumping to the finger's
                // angle. Example: the annotation is at 30° (0.524 rad), the first touch is at π/2
                // and the finger moves to π; the result is π − π/2 + 0.524, which is 120°.
                currentRotation = rotation - initialTouchedRotation + initialAnnotationRotation

                // An inferred content size is stored on the annotation the first time it is
                // missing, so later reads during the gesture can find a stored size instead of
                // inferring one again.
                if (annotation.getContentSize(contentSizeReuse) == null) {
                    annotation.setContentSize(getContentSize(annotation), true)
                }

                // Apply transformation in UI.
                val rotationDiff = Math.toDegrees(currentRotation - initialAnnotationRotation).toFloat()
                annotationView.asView().rotation = rotationDiff
                if (rotationAffectsScaleHandleDrawables) {
                    annotationSelectionLayout.setScaleHandleDrawableRotation(rotationDiff)
                }

                // Adjust content rect and selection bounding box.
                annotationSelectionLayout.layoutHandles()
                annotationSelectionLayout.invalidate()

                scaledContentSize.set(getScaledContentSize(annotationView)!!)
            }
        }
    }

    fun setSelectedViews(views: Array<AnnotationView<Annotation>>) {
        selectedViews = views.toList()
        if (views.size == 1) {
            // The content size and the handle rotation are set up only for a single selection.
            scaledContentSize.set(getScaledContentSize(views[0])!!)
            applyInitialRotationToScaleHandleDrawables(views[0])
        }
    }

    companion object {
        /** The radius size of the rotation handle in scale handle sizes.  */
        const val ROTATION_HANDLE_SIZE = 6f
    }
}

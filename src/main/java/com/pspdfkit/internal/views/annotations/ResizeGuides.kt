package com.pspdfkit.internal.views.annotations

import android.graphics.RectF
import com.pspdfkit.internal.views.annotations.selection.RotationHelper
import kotlin.math.abs
import kotlin.math.max

/**
 * The guide of a resize with a corner handle: a selection whose new proportions come close to
 * its original ones snaps to them (or always keeps them, with the aspect ratio kept), and the
 * guide shows while it does.
 */
class ResizeGuides {
    /** Whether the guide shows: the last resize snapped to the original proportions. */
    var isVisible = false
        private set

    /**
     * Changes the offsets of the selection's sides (PDF, top above bottom) so that the resized
     * selection keeps the original's proportions when it comes close to them.
     *
     * @return true when the offsets were snapped.
     */
    fun snapToGuides(
        offsets: RectF,
        scaleHandle: AnnotationSelectionLayout.ScaleHandle,
        selectionRect: RectF,
        originalBoundingBox: RectF,
        pageRect: RectF,
        keepAspectRatio: Boolean,
        minWidth: Float,
        minHeight: Float,
    ): Boolean {
        isVisible = false
        if (scaleHandle !in RotationHelper.cornerScaleHandles) {
            return false
        }
        val ratio = abs(originalBoundingBox.width()) / abs(originalBoundingBox.height())
        val width = (selectionRect.right + offsets.right) - (selectionRect.left + offsets.left)
        val height = (selectionRect.top + offsets.top) - (selectionRect.bottom + offsets.bottom)
        if (width <= 0f || height <= 0f || ratio.isNaN() || ratio <= 0f || ratio.isInfinite()) {
            return false
        }
        val snappedHeight = max(max(width, minWidth) / ratio, minHeight)
        if (!keepAspectRatio && abs(snappedHeight - height) > height * SNAP_TOLERANCE) {
            return false
        }
        val heightChange = snappedHeight - height
        when (scaleHandle) {
            AnnotationSelectionLayout.ScaleHandle.TOP_LEFT, AnnotationSelectionLayout.ScaleHandle.TOP_RIGHT -> {
                // The top moves, but not past the page's top.
                offsets.top = minOf(offsets.top + heightChange, pageRect.top - selectionRect.top)
            }
            else -> offsets.bottom = maxOf(offsets.bottom - heightChange, pageRect.bottom - selectionRect.bottom)
        }
        isVisible = true
        return true
    }

    fun hideGuides() {
        isVisible = false
    }

    private companion object {
        /** How far (as a share of the height) proportions may be from the original's to snap to them. */
        const val SNAP_TOLERANCE = 0.05f
    }
}

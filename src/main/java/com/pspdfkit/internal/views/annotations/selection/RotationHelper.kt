package com.pspdfkit.internal.views.annotations.selection

import android.graphics.RectF
import com.pspdfkit.annotations.Annotation
import com.pspdfkit.internal.views.annotations.AnnotationSelectionLayout.ScaleHandle
import kotlin.math.abs

/** The handles of the selection in their order around it, and what a rotation needs of an annotation. */
object RotationHelper {
    /** The corner handles clockwise from the top left: a page turned by 90 degrees moves each one step on. */
    val cornerScaleHandles = listOf(ScaleHandle.TOP_LEFT, ScaleHandle.TOP_RIGHT, ScaleHandle.BOTTOM_RIGHT, ScaleHandle.BOTTOM_LEFT)

    /** The side handles clockwise from the top. */
    val sideScaleHandles = listOf(ScaleHandle.TOP_CENTER, ScaleHandle.CENTER_RIGHT, ScaleHandle.BOTTOM_CENTER, ScaleHandle.CENTER_LEFT)

    /** How many corners a page rotation (in degrees) moves the handles by. */
    fun getPageRotationCornerOffset(pageRotation: Int): Int = ((pageRotation / 90) % 4 + 4) % 4

    /** The unrotated content size (0, height, width, 0) of an annotation that keeps none: its bounding box's size. */
    fun inferContentSizeForAnnotation(annotation: Annotation): RectF {
        val boundingBox = annotation.boundingBox
        return RectF(0f, abs(boundingBox.height()), abs(boundingBox.width()), 0f)
    }
}

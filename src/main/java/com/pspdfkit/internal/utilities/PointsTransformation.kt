package com.pspdfkit.internal.utilities

import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max

/**
 * Sizes closer than this count as equal and need only a translation.
 */
private const val SIZE_TOLERANCE = 0.001f

// Extent of the points below which an axis is only translated, not scaled.
private const val MIN_SCALABLE_EXTENT = 1f

/**
 * Calculates the values of [scale] and [translation] matrices, based on 1D vectors (min1, max1) and (min2, max2) that represent two different sizes of a bounding box.
 *
 * @param min1 Minimum point in the dimension of the first bounding box.
 * @param max1 Maximum point in the dimension of the first bounding box.
 * @param min2Before Minimum point in the same dimension as in the first box before transformation (translation or scale) but in the second box.
 * @param max2Before Maximum point in the same dimension as in the first box before transformation (translation or scale) but in the second box.
 * @param min2After Minimum point in the same dimension as in the first box after transformation (translation or scale) but in the second box.
 * @param max2After Maximum point in the same dimension as in the first box after transformation (translation or scale) but in the second box.
 * @param margin The value to adjust the min and max values.
 * @param minimalExtentToScale Minimal extent to scale at all
 * @return Pair of numbers representing the values for matrices, first represents scale, second translation.
 */
private fun axisTransformation(
    min1: Float,
    max1: Float,
    min2Before: Float,
    max2Before: Float,
    min2After: Float,
    max2After: Float,
    margin: Float,
    minimalExtentToScale: Float,
): Pair<Float, Float> {
    // Cannot divide by 0 or negative extents, no need to check negative extent because value will be negative regardless of the sign
    val minPossible = max(min1 - min2Before + margin, minimalExtentToScale) + min2After
    // Range in the second box where the points' min and max may land. Each keeps its gap to that
    // edge plus margin, and at least minimalExtentToScale. Example: src 0..100, points 10..90, dst
    // 0..200, no margin gives 10..190.
    val maxPossible = max2After - max(max2Before - max1 + margin, minimalExtentToScale)

    val extent = max1 - min1
    val extentPossible = maxPossible - minPossible
    if (extent < MIN_SCALABLE_EXTENT || extentPossible <= 0) {
        // Midpoint of the possible range minus midpoint of the points. Example: points 10..10.5 in
        // range 20..30 gives 14.75.
        val absoluteTransform = (minPossible + maxPossible - min1 - max1) / 2f
        // Too small or no room to scale: only center the points in the possible range.
        return Pair(1f, absoluteTransform)
    }

    // Continuing the example: 180 / 80 = 2.25, translation 10 - 10 * 2.25 = -12.5, so 10 maps to
    // 10 and 90 to 190.
    val scale = (extentPossible / extent)
    val translation = minPossible - min1 * scale

    return Pair(scale, translation)
}

/**
 * Creates a matrix for given points and two rectangles, producing a transformation that inscribes the range of points within initial rectangle (Rect1) to as much as possible of the target rectangle (Rect2). The [margin] parameter is used to instruct the method that we want a margin property applied if the needed.
 *
 * @param points Point list for [Matrix] transformation.
 * @param srcRect Beginning rectangle for [Matrix] transformation.
 * @param dstRect Target rectangle for [Matrix] transformation.
 * @param margin Margin for [Matrix] transformation.
 * @param minimalExtentToScale Minimal extent which will be used to scale (or move if point is completely outside) based on srcRect
 * @return The calculated matrix for transformation.
 */
fun createPointsTransformation(
    points: List<PointF>,
    srcRect: RectF,
    dstRect: RectF,
    margin: Float = 0f,
    minimalExtentToScale: Float = 0f,
): Matrix {
    val result = Matrix()

    // First, check the simple cases, which means translation as a result
    if (points.isEmpty()) {
        // minOf/maxOf below would throw on an empty list, so the identity matrix is returned.
        return result
    }
    // Same size and no margin: the points are ignored and the whole box is moved.
    if (margin == 0f &&
        (abs(dstRect.width() - srcRect.width()) < SIZE_TOLERANCE) &&
        (abs(dstRect.height() - srcRect.height()) < SIZE_TOLERANCE)
    ) {
        result.setTranslate(
            dstRect.left - srcRect.left,
            dstRect.bottom - srcRect.bottom
        )
        return result
    }

    // Calculate values
    val minX = points.minOf { it.x }
    val maxX = points.maxOf { it.x }
    val (width, translateX) = axisTransformation(
        minX,
        maxX,
        srcRect.left,
        srcRect.right,
        dstRect.left,
        dstRect.right,
        margin,
        minimalExtentToScale
    )

    val minY = points.minOf { it.y }
    val maxY = points.maxOf { it.y }
    // Bottom is passed as the minimum and top as the maximum, so y is treated as growing from
    // bottom to top.
    val (height, translateY) = axisTransformation(
        minY,
        maxY,
        srcRect.bottom,
        srcRect.top,
        dstRect.bottom,
        dstRect.top,
        margin,
        minimalExtentToScale
    )

    result.setScale(width, height)
    // Post-translation gives p * scale + translation, matching how axisTransformation derives
    // translation.
    result.postTranslate(translateX, translateY)

    return result
}

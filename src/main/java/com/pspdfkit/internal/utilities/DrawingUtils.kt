/*
 * Rotates each point about the centre point by the given degrees with an Android Matrix, returning
 * new PointF objects and leaving the input points unchanged.
 */
package com.pspdfkit.internal.utilities

import android.graphics.Matrix
import android.graphics.PointF

internal fun rotatePoints(pointsToRotate: List<PointF>, centrePoint: PointF, degrees: Float): List<PointF> {
    // An empty input returns the same list object rather than a new list.
    if (pointsToRotate.isEmpty()) {
        return pointsToRotate
    }
    val matrix = Matrix().apply {
        postRotate(degrees, centrePoint.x, centrePoint.y)
    }
    return ArrayList<PointF>(pointsToRotate.size).apply {
        for (point in pointsToRotate) {
            val unrotated = floatArrayOf(point.x, point.y)
            matrix.mapPoints(unrotated)
            add(PointF(unrotated[0], unrotated[1]))
        }
    }
}

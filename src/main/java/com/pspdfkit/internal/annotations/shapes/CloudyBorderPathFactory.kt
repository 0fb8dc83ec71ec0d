@file:JvmName("CloudyBorderPathFactory")

package com.pspdfkit.internal.annotations.shapes

import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import com.pspdfkit.internal.utilities.MathUtils
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Parameter specifying radius size relation to the rectangle size.
 */
private const val CLOUD_BORDER_EFFECT_BASE_RADIUS = 4.25f

/**
 * Parameter specifying the distance between arc centers relative to the arc radius.
 */
private const val CLOUD_BORDER_EFFECT_STEP_RATIO = 1.75f

/**
 * Parameter controlling amount of overlapping arcs.
 */
private const val CLOUD_BORDER_OVERLAP = 0.3f

private const val PI = Math.PI.toFloat()

/**
 * Create cloudy path for ellipse.
 */
fun createCloudyBorderPathForEllipse(rect: RectF, radius: Float, outPath: Path?): Path {
    val path = outPath ?: Path()
    path.reset()

    // Get correct radius
    var arcRadius = getArcRadius(radius)

    // Inset the rectangle
    rect.inset(arcRadius, arcRadius)

    // Get x and y radius
    val xRadius = rect.width() / 2f
    val yRadius = rect.height() / 2f

    // If either radius is zero, just return an empty path.
    if (xRadius == 0f || yRadius == 0f) {
        path.reset()
        return path
    }

    // Adjust radius if necessary.
    arcRadius = arcRadius.coerceAtMost(xRadius.coerceAtMost(yRadius))

    // Create circle points
    val points = ArrayList<PointF>(361)

    // Samples 0..360 degrees inclusive, giving 361 points. The last point lands back on the first,
    // up to float drift, and the arc-center pass reads only the first 360.
    var ellipseTheta = 0f
    val xCenter = rect.left + xRadius
    val yCenter = rect.top + yRadius

    // Go through points
    for (i in 0..360) {
        val x = xCenter + xRadius * cos(ellipseTheta)
        val y = yCenter + yRadius * sin(ellipseTheta)

        // Add point to list
        points.add(PointF(x, y))

        // Adjust angle
        ellipseTheta += PI / 180.0f
    }

    // Calculate perimeter
    val perimeter = calculatePolygonPerimeter(points)

    // Calculate distance between circle centers
    val arcStepLength = CLOUD_BORDER_EFFECT_STEP_RATIO * arcRadius
    // Truncate to whole steps and spread the remainder over them, so the steps tile the perimeter
    // exactly. Perimeter 100 with step 7 gives 14 steps, remainder 2, and a corrected step of
    // about 7.143.
    val approxNumberOfSteps = (perimeter / arcStepLength).toInt().toFloat()
    // Guard against division by zero when the perimeter is shorter than one step.
    val correctiveLengthFactor = if (approxNumberOfSteps > 0) (perimeter % arcStepLength) / approxNumberOfSteps else 0f
    val correctedStepLength = arcStepLength + correctiveLengthFactor

    // Calculate arc centers
    val circleCenterPoints = computeEllipticArcCenterPoints(correctedStepLength, points, 360)

    // Build using given points
    return computeCloudPolygonPath(circleCenterPoints, arcRadius, true, true, path)
}

/**
 * Create a cloudy border path for a polygon from a list of polygon points.
 */
fun createCloudyBorderPathForPolygon(polygonPoints: List<PointF>, radius: Float, outPath: Path?, closed: Boolean = true): Path {
    val path = outPath ?: Path()
    // Reset path
    path.reset()
    // Get correct radius
    val arcRadius = getArcRadius(radius)
    // Calculate distance between circle centers
    val arcStepLength = CLOUD_BORDER_EFFECT_STEP_RATIO * arcRadius
    // Check if polygon is closed or open
    val isClosed = closed && polygonPoints.size >= 3
    // Determine if the points are in clockwise order.
    val isClockwise = arePointsInClockwiseOrder(polygonPoints)
    // Calculate arc centers
    val circleCenterPoints = computeArcCenterPoints(polygonPoints, arcStepLength, isClosed)

    // Build using given points
    return computeCloudPolygonPath(circleCenterPoints, arcRadius, isClockwise, isClosed, path)
}

/**
 * Create cloudy path for rectangle.
 */
fun createCloudyBorderPathForRectangle(rect: RectF, radius: Float, outPath: Path?): Path {
    // Get correct radius
    val arcRadius = getArcRadius(radius)

    // Inset the rectangle
    rect.inset(arcRadius, arcRadius)

    // Create the polygon points
    val polygonPoints: MutableList<PointF> = ArrayList(4)
    // Corners go top-left, top-right, bottom-right, bottom-left. The shoelace sum is 2·w·h > 0, so
    // this polygon is treated as clockwise.
    polygonPoints.add(PointF(rect.left, rect.top))
    polygonPoints.add(PointF(rect.right, rect.top))
    polygonPoints.add(PointF(rect.right, rect.bottom))
    polygonPoints.add(PointF(rect.left, rect.bottom))

    // Build using given points
    return createCloudyBorderPathForPolygon(polygonPoints, radius, outPath)
}

/**
 * This method determines as to whether two points are equal within a given tolerance.
 *
 * @param point First point to compare.
 * @param other Point to compare to.
 * @param precision Maximum allowed difference of each coordinate.
 * @return True if the points are near equal, false otherwise.
 */
private fun equalTo(point: PointF, other: PointF, precision: Float = 0.01f): Boolean {
    // Compares each axis separately, a square tolerance rather than a Euclidean one.
    return Math.abs(point.x - other.x) <= precision && Math.abs(point.y - other.y) <= precision
}

/**
 * This method calculates Euclidean distance between two points.
 *
 * @param point Point used for calculating distance from.
 * @param other Point used for calculating distance to.
 * @return Distance between points as a floating point value.
 */
private fun distanceTo(point: PointF, other: PointF): Float {
    return MathUtils.getDistanceBetweenPoints(
        point.x,
        point.y,
        other.x,
        other.y,
    )
}

/**
 * Calculate closed polygon perimeter.
 */
private fun calculatePolygonPerimeter(polygonPoints: List<PointF>): Float {
    var perimeter = 0f

    if (polygonPoints.isNotEmpty()) {
        var prevPoint = polygonPoints[0]
        var point: PointF

        for (i in 1..polygonPoints.size) {
            // Index size wraps to point 0 so the closing edge is counted. A single point yields 0.
            point = if (i == polygonPoints.size) polygonPoints[0] else polygonPoints[i]
            perimeter += distanceTo(prevPoint, point)
            prevPoint = point
        }
    }

    return perimeter
}

/**
 * Determine if the given polygon points are in clockwise order.
 */
private fun arePointsInClockwiseOrder(polygonPoints: List<PointF>): Boolean {
    var area = 0f

    if (polygonPoints.isNotEmpty()) {
        var prevPoint = polygonPoints[0]
        var point: PointF

        for (i in 1..polygonPoints.size) {
            point = if (i == polygonPoints.size) polygonPoints[0] else polygonPoints[i]
            // Shoelace sum, equal to twice the signed area. With y growing downward, a positive
            // sum means clockwise on screen. Zero area, including the empty list, counts as
            // clockwise.
            area += prevPoint.x * point.y - prevPoint.y * point.x
            prevPoint = point
        }
    }

    return area >= 0
}

/**
 * Calculate arc centers evenly spaced along the given ellipse boundary points.
 */
private fun computeEllipticArcCenterPoints(stepLength: Float, boundaryPoints: ArrayList<PointF>, arrayLength: Int): List<PointF> {

    // Center points
    val resultPoints = ArrayList<PointF>(arrayLength)

    // Go through given boundary points
    var residual = 0f
    for (i in 1..arrayLength) {

        // Get points
        val startPoint = boundaryPoints[i - 1]
        // i % arrayLength wraps the final segment back to point 0.
        val endPoint = boundaryPoints[i % arrayLength]

        // Get difference between start and end point
        val approxSteps = distanceTo(startPoint, endPoint) / stepLength
        val xStep = (endPoint.x - startPoint.x) / approxSteps
        val yStep = (endPoint.y - startPoint.y) / approxSteps
        // residual is how far the previous segment overshot its end point. xStep / stepLength is
        // the unit direction, so the first center here lies one full step after the last one.
        var xPos = startPoint.x + residual * (xStep / stepLength)
        var yPos = startPoint.y + residual * (yStep / stepLength)

        // Direction-aware test: keep stepping while the position has not passed endPoint on either
        // axis.
        while (((xStep <= 0 && xPos >= endPoint.x) || (xStep >= 0 && xPos <= endPoint.x)) &&
            ((yStep <= 0 && yPos >= endPoint.y) || (yStep >= 0 && yPos <= endPoint.y))
        ) {
            // Add point to center arrays
            resultPoints.add(PointF(xPos, yPos))
            // Increase positions
            xPos += xStep
            yPos += yStep
        }

        // Calculate residual for next segment
        residual = abs(endPoint.x - xPos) * (stepLength / abs(xStep))
    }

    return resultPoints
}

/**
 * Calculate arc centers based on given boundary points.
 *
 * @param stepLength Approximate distance between neighbouring arc centers. Points are
 * interpolated between the given boundary points.
 */
private fun computeArcCenterPoints(boundaryPoints: List<PointF>, stepLength: Float, isClosed: Boolean): List<PointF> {
    val resultPoints = ArrayList<PointF>()

    // A closed polygon gets one extra iteration for the closing edge from the last point back to
    // the first.
    val points = if (isClosed) boundaryPoints.size + 1 else boundaryPoints.size

    // Go through given boundary points
    for (i in 1 until points) {
        // Get points
        val startPoint = boundaryPoints[i - 1]
        val endPoint = if (i == boundaryPoints.size) boundaryPoints[0] else boundaryPoints[i]

        // Skip equal points
        if (equalTo(startPoint, endPoint)) {
            continue
        }

        // Get approximate number of sections between points
        val distance = distanceTo(startPoint, endPoint)
        val approxSteps = (distance / stepLength).toInt()

        // Calculate distance between corrected approximate points
        val xStep = (endPoint.x - startPoint.x) / (approxSteps + 1)
        val yStep = (endPoint.y - startPoint.y) / (approxSteps + 1)
        var xPos = startPoint.x
        var yPos = startPoint.y

        // Go through sections
        for (j in 0 until approxSteps + 2) {
            // Add point to center arrays
            resultPoints.add(PointF(xPos, yPos))

            // Increase positions
            xPos += xStep
            yPos += yStep
        }
    }

    return resultPoints
}

/**
 * Create arc centers path based on given boundary arc centers.
 *
 * @param boundaryPoints Array of arcs centers defined by the points array.
 * @param arcRadius      Radius of each arc.
 * @param isClockwise    Parameter specifying if boundary points array is clockwise or not.
 * @param isClosed       Parameter specifying if the shape should be closed.
 * @param path           Path the curve will be built on.
 */
private fun computeCloudPolygonPath(
    boundaryPoints: List<PointF>,
    arcRadius: Float,
    isClockwise: Boolean,
    isClosed: Boolean,
    path: Path,
): Path {
    val count = boundaryPoints.size

    // Fewer than two centers cannot form an arc, so the path is returned without changes.
    if (count < 2) {
        return path
    }

    // Start with the last point as the previous one.
    var prevPoint = boundaryPoints.last()

    // Go through the points but only {count} times - needed for open curves.
    var i = 0
    while (i < count) {
        val currentPoint = boundaryPoints[i]

        // Check if the current point is equal to the previous one
        if (equalTo(currentPoint, prevPoint)) {
            i++
            continue
        }

        // Get next point
        var nextPoint = boundaryPoints[(i + 1) % count]

        // Skip the next points that are equal to the current one
        var idx = i
        // Skip the run of points equal to currentPoint. idx ends on the last duplicate, so i = idx
        // + 1 jumps past the whole run. If the run wraps back to i, every remaining point
        // coincides and drawing stops.
        while (equalTo(currentPoint, nextPoint)) {
            val nextIdx = idx + 1
            if (i == nextIdx % count) {
                // All points are the same as the current one - we are at the end
                return path
            }
            nextPoint = boundaryPoints[(idx + 2) % count]
            idx = nextIdx
        }

        // Open curves draw no arcs at their end points
        if (!isClosed) {
            // Points that coincide with the first or last center of an open curve only become
            // prevPoint and get no arc.
            if (equalTo(currentPoint, boundaryPoints.first()) ||
                equalTo(currentPoint, boundaryPoints.last())
            ) {
                // Go to next point in array
                i = idx + 1
                // Keep last point for later
                prevPoint = currentPoint
                continue
            }
        }

        // Calculate clockwise and counter clockwise circle intersections
        var clockwiseAngle =
            rotationForCirclesIntersection(currentPoint, prevPoint, arcRadius, isClockwise)
        var counterclockwiseAngle =
            rotationForCirclesIntersection(currentPoint, nextPoint, arcRadius, !isClockwise)

        // If circles intersection cannot be found, draw a line to the next point
        if (isNaN(clockwiseAngle) && isNaN(counterclockwiseAngle)) {
            i = idx + 1
            path.lineTo(nextPoint.x, nextPoint.y)
            continue
        }

        // If angle cannot be calculated rotating a half way more
        if (isNaN(clockwiseAngle)) {
            // If only one neighbor intersects, put the missing end half a turn from the other.
            clockwiseAngle = counterclockwiseAngle + PI
        }
        if (isNaN(counterclockwiseAngle)) {
            counterclockwiseAngle = clockwiseAngle + PI
        }

        // Set clockwise and counter clockwise angle
        val startAngle = if (isClockwise) clockwiseAngle else counterclockwiseAngle

        // CLOUD_BORDER_OVERLAP (0.3 rad, about 17°) extends each arc so neighboring arcs overlap
        // without gaps.
        val sweepAngle = calculateSweepAngle(
            isClockwise,
            clockwiseAngle,
            counterclockwiseAngle,
        ) + CLOUD_BORDER_OVERLAP

        // Keep current point for the next arc
        prevPoint = currentPoint

        // Calculate arc
        addArcToPath(path, prevPoint, arcRadius, startAngle, sweepAngle, isClockwise)

        // Go to next point in array
        i = idx + 1
    }

    // Close path
    if (isClosed && count >= 3) {
        // A path with fewer than 3 centers is left open.
        path.close()
    }

    return path
}

/**
 * Generate arc using cubic Bezier curves
 *
 * @param path       Path the curve will be built on.
 * @param center     Point defining center of the arc.
 * @param radius     Arc radius.
 * @param startAngle Arc start angle in radians.
 * @param sweepAngle Arc sweep angle in radians.
 * @param isClockwise Parameter specifying if the shape should be drawn clockwise or
 * counter clockwise.
 */
fun addBezierArc(
    path: Path,
    center: PointF,
    radius: Float,
    startAngle: Float,
    sweepAngle: Float,
    isClockwise: Boolean,
) {

    // Parameter establishing which curve fragment will be calculated
    var idx: Int

    // Calculate params needed for the Bezier construction:
    // a, b - start and end angles
    // θ - the angle that determines the offset of the control point, as well as the magnitude
    val fragmentAngle = calculateCurveFragmentAngle(sweepAngle)
    val clockwise = fragmentAngle > 0
    val theta = fragmentAngle / 2f
    val numberOfFragments = numberOfCurveFragments(sweepAngle)

    // Handle length for one cubic Bezier arc fragment, equal to 4/3·tan(fragment/4). For a π/2
    // fragment, θ = π/4 and factor ≈ 4/3·0.2929/0.7071 ≈ 0.552. abs keeps it positive for negative
    // sweeps, and the sign of fragmentAngle picks the control-point formula.
    val factor = abs(4f / 3f * (1.0 - cos(theta.toDouble())) / sin(theta.toDouble())).toFloat()

    var a: Float
    var b: Float
    var firstPoint = true

    // Build arc path using cubic Bezier curve
    idx = if (isClockwise) 0 else numberOfFragments - 1
    // Counterclockwise arcs walk the fragments from last to first and emit each curve from B to A,
    // so the path runs from startAngle + sweep back to startAngle.
    while (if (isClockwise) idx < numberOfFragments else idx >= 0) {
        // Calculate angles
        a = idx * fragmentAngle + startAngle
        b = (idx + 1) * fragmentAngle + startAngle

        // Calculate path params
        val cosA = cos(a)
        val cosB = cos(b)
        val sinA = sin(a)
        val sinB = sin(b)

        // Start/End arc path
        // Calculate points
        val xA = center.x + radius * cosA
        val yA = center.y + radius * sinA
        val xB = center.x + radius * cosB
        val yB = center.y + radius * sinB

        // Control points
        val xCvA =
            if (clockwise) center.x + radius * (cosA - factor * sinA) else center.x + radius * (cosA + factor * sinA)
        val yCvA =
            if (clockwise) center.y + radius * (sinA + factor * cosA) else center.y + radius * (sinA - factor * cosA)
        val xCvB =
            if (clockwise) center.x + radius * (cosB + factor * sinB) else center.x + radius * (cosB - factor * sinB)
        val yCvB =
            if (clockwise) center.y + radius * (sinB - factor * cosB) else center.y + radius * (sinB + factor * cosB)

        // Add arc to path
        if (isClockwise) {
            // Add arc start
            if (firstPoint) {
                // The first arc on an empty path starts a contour. Later arcs are joined to the
                // previous arc end by a straight line.
                if (path.isEmpty) {
                    path.moveTo(xA, yA)
                } else {
                    path.lineTo(xA, yA)
                }
                firstPoint = false
            }
            // Add the curve from point A to point B
            path.cubicTo(xCvA, yCvA, xCvB, yCvB, xB, yB)
        } else {
            // Add arc start
            if (firstPoint) {
                if (path.isEmpty) {
                    path.moveTo(xB, yB)
                } else {
                    path.lineTo(xB, yB)
                }
                firstPoint = false
            }
            // Add the curve from point B to point A
            path.cubicTo(xCvB, yCvB, xCvA, yCvA, xA, yA)
        }

        idx += if (isClockwise) 1 else -1
    }
}

private fun numberOfCurveFragments(angle: Float): Int {
    if (abs(angle) <= PI / 2) {
        return 1
    }

    // Uses floor(|angle| / (π/2)) fragments, so each fragment stays below π. For example, 4.7 rad
    // gives 2 fragments of 2.35 rad.
    return (abs(angle) / (PI / 2)).toInt()
}

private fun calculateCurveFragmentAngle(angle: Float): Float {
    if (abs(angle) <= PI / 2) {
        return angle
    }

    return angle / numberOfCurveFragments(angle)
}

/**
 * Find the angle of intersection on a circle.
 *
 * @param point       First point describing the distance.
 * @param other       Second point describing the distance.
 * @param radius      The radius of the circle.
 * @param isClockwise If true a clockwise angle will be returned.
 *
 * @return The arc angle of intersection of a circle.
 */
private fun rotationForCirclesIntersection(
    point: PointF,
    other: PointF,
    radius: Float,
    isClockwise: Boolean,
): Float {
    val dist = sqrt(
        ((point.x - other.x) * (point.x - other.x) + (point.y - other.y) * (point.y - other.y)).toDouble(),
    )
    // Two circles of radius r whose centers are dist apart meet at ±acos(dist / 2r) from the line
    // joining the centers. When dist > 2r the argument exceeds 1 and the result is NaN, which the
    // caller checks for. With the usual spacing of 1.75·r, acos(0.875) ≈ 0.505 rad.
    val rotationAngle = acos(0.5 * dist / radius)

    var angle = atan2((other.y - point.y).toDouble(), (other.x - point.x).toDouble())

    if (angle < 0) {
        // atan2 returns (-π, π]; this shifts the angle into [0, 2π).
        angle += 2 * PI
    }

    return if (isClockwise) (angle + rotationAngle).toFloat() else (angle - rotationAngle).toFloat()
}

/**
 * Calculate sweep angle.
 */
private fun calculateSweepAngle(isClockwise: Boolean, startAngle: Float, endAngle: Float): Float {
    return if (isClockwise) {
        if (startAngle - endAngle > 0) {
            // When the start angle exceeds the end angle, add 2π so the sweep stays positive in
            // the drawing direction.
            2 * PI - startAngle + endAngle
        } else {
            endAngle - startAngle
        }
    } else {
        if (startAngle - endAngle > 0) {
            startAngle - endAngle
        } else {
            2 * PI - endAngle + startAngle
        }
    }
}

/**
 * For example, radius 2 gives an arc radius of 8.5.
 */
fun getArcRadius(radius: Float) = CLOUD_BORDER_EFFECT_BASE_RADIUS * radius

private fun isNaN(value: Float): Boolean = value.isNaN()

private fun addArcToPath(
    path: Path,
    center: PointF,
    radius: Float,
    startAngle: Float,
    sweepAngle: Float,
    isClockwise: Boolean,
) {
    // Path.arcTo takes degrees and adds a line from the current point to the arc start. The
    // counterclockwise case is built from Bezier fragments instead.
    if (isClockwise) {
        // Make an arc the correct size and position.
        val arcRect = RectF(
            center.x - radius,
            center.y - radius,
            center.x + radius,
            center.y + radius,
        )

        // Update path.
        path.arcTo(
            arcRect,
            Math.toDegrees(startAngle.toDouble()).toFloat(),
            Math.toDegrees(
                sweepAngle.toDouble(),
            ).toFloat(),
        )
    } else {
        // Otherwise, use Bezier fragments.
        addBezierArc(path, center, radius, startAngle, sweepAngle, isClockwise)
    }
}

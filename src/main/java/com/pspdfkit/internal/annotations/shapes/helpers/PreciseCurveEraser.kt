package com.pspdfkit.internal.annotations.shapes.helpers

import android.graphics.PointF
import android.graphics.RectF
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/**
 * A precise point eraser for curve annotations that breaks lines at the exact point
 * where they're touched instead of removing entire points.
 */
class PreciseCurveEraser {

    // The lines of the annotation (each line is a list of points)
    private var pointLines: MutableList<List<PointF>> = mutableListOf()
    private var lineBoundingBoxes: MutableList<RectF> = mutableListOf()

    /**
     * Gets the distance between two points.
     */
    fun getDistance(p1: PointF, p2: PointF): Float {
        // Hit tests compare squared distances to avoid this square root.
        return sqrt(getDistanceSquared(p1, p2))
    }

    /**
     * Gets the squared distance between two points.
     */
    fun getDistanceSquared(p1: PointF, p2: PointF): Float {
        val dx = p1.x - p2.x
        val dy = p1.y - p2.y
        return dx * dx + dy * dy
    }

    /**
     * Checks if a line segment lies within eraser radius.
     */
    private fun segmentTouchesCircle(
        p1: PointF,
        p2: PointF,
        eraserCenter: PointF,
        radiusSquared: Float
    ): Boolean {
        // Check if either endpoint is within radius
        if (getDistanceSquared(p1, eraserCenter) <= radiusSquared ||
            getDistanceSquared(p2, eraserCenter) <= radiusSquared
        ) {
            return true
        }

        // Check if the line segment intersects with the circle
        return lineSegmentIntersectsCircle(p1, p2, eraserCenter, radiusSquared)
    }

    /**
     * Checks if a bounding box is intersecting with the eraser circle.
     */
    private fun eraserIntersectsBoundingBox(eraserCenter: PointF, radius: Float, bbox: RectF): Boolean {
        // Expand the bounding box by the radius
        return eraserCenter.x >= bbox.left - radius &&
                eraserCenter.x <= bbox.right + radius &&
                eraserCenter.y >= bbox.top - radius &&
                eraserCenter.y <= bbox.bottom + radius
    }

    /**
     * Computes the bounding box of a list of points.
     */
    private fun computeBoundingBox(points: List<PointF>): RectF {
        // An empty line gets an all-zero box at the origin.
        if (points.isEmpty()) return RectF()

        var minX = Float.MAX_VALUE
        var minY = Float.MAX_VALUE
        var maxX = Float.MIN_VALUE
        var maxY = Float.MIN_VALUE

        for (point in points) {
            minX = min(minX, point.x)
            minY = min(minY, point.y)
            maxX = max(maxX, point.x)
            maxY = max(maxY, point.y)
        }

        return RectF(minX, minY, maxX, maxY)
    }

    /**
     * Checks if a line segment intersects with a circle centered at a point.
     */
    private fun lineSegmentIntersectsCircle(
        p1: PointF,
        p2: PointF,
        center: PointF,
        radiusSquared: Float
    ): Boolean {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y

        val dot = (center.x - p1.x) * dx + (center.y - p1.y) * dy
        val lengthSquared = dx * dx + dy * dy

        // Degenerate segment: treat it as a single point
        if (lengthSquared == 0.0f) {
            return getDistanceSquared(p1, center) <= radiusSquared
        }

        // Project the center onto the segment and measure the distance to the closest point
        val t = (dot / lengthSquared).coerceIn(0.0f, 1.0f)
        val closestX = p1.x + t * dx
        val closestY = p1.y + t * dy
        val distX = closestX - center.x
        val distY = closestY - center.y

        return distX * distX + distY * distY <= radiusSquared
    }

    /**
     * Breaks a line segment at eraser intersection points and returns the resulting segments.
     */
    private fun breakSegmentLinear(
        p1: PointF,
        p2: PointF,
        eraserCenter: PointF,
        radius: Float
    ): List<List<PointF>> {
        val radiusSquared = radius * radius
        val p1Distance = getDistanceSquared(p1, eraserCenter)
        val p2Distance = getDistanceSquared(p2, eraserCenter)

        val p1Inside = p1Distance <= radiusSquared
        val p2Inside = p2Distance <= radiusSquared

        // Both points inside - completely erased
        if (p1Inside && p2Inside) {
            return emptyList()
        }

        // P1 inside, P2 outside - find intersection and return segment from intersection to P2
        if (p1Inside && !p2Inside) {
            // The first endpoint is inside, so the search moves from inside to outside and the
            // kept piece runs from the crossing to p2.
            val intersection = findLinearIntersection(p1, p2, eraserCenter, radius, true)
            return listOf(listOf(intersection, p2))
        }

        // P1 outside, P2 inside - find intersection and return segment from P1 to intersection
        if (!p1Inside && p2Inside) {
            val intersection = findLinearIntersection(p1, p2, eraserCenter, radius, false)
            return listOf(listOf(p1, intersection))
        }

        // Both outside - check if the line intersects with the circle
        if (lineSegmentIntersectsCircle(p1, p2, eraserCenter, radiusSquared)) {
            // Find the two intersection points and split the line
            val intersections = findBothLinearIntersections(p1, p2, eraserCenter, radius)
            // With fewer than two crossings, for example a tangent touch, the segment falls
            // through and stays unbroken.
            if (intersections.size == 2) {
                val firstPart = listOf(p1, intersections[0])
                val secondPart = listOf(intersections[1], p2)
                return listOf(firstPart, secondPart)
            }
        }

        // No intersection or not enough points, return the original segment
        return listOf(listOf(p1, p2))
    }

    /**
     * Finds the precise intersection point between a line segment and eraser circle.
     */
    private fun findLinearIntersection(
        p1: PointF,
        p2: PointF,
        eraserCenter: PointF,
        radius: Float,
        startInside: Boolean
    ): PointF {
        val radiusSquared = radius * radius
        var t0 = 0.0f // Starting parameter
        var t1 = 1.0f // Ending parameter

        // Binary search to find the intersection
        for (i in 0..9) {
            val t = (t0 + t1) / 2f
            val x = p1.x + t * (p2.x - p1.x)
            val y = p1.y + t * (p2.y - p1.y)
            val pt = PointF(x, y)
            val distSq = getDistanceSquared(pt, eraserCenter)

            // Narrow the interval towards the circle boundary
            val condition = if (startInside) distSq > radiusSquared else distSq <= radiusSquared
            if (condition) {
                t1 = t
            } else {
                t0 = t
            }
        }

        // Calculate the intersection point using the final t value
        val t = (t0 + t1) / 2f
        val x = p1.x + t * (p2.x - p1.x)
        val y = p1.y + t * (p2.y - p1.y)
        return PointF(x, y)
    }

    /**
     * Finds both intersection points when the line passes through the circle.
     */
    private fun findBothLinearIntersections(
        p1: PointF,
        p2: PointF,
        eraserCenter: PointF,
        radius: Float
    ): List<PointF> {
        // Line-circle intersection using quadratic formula
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
        val fx = p1.x - eraserCenter.x
        val fy = p1.y - eraserCenter.y

        val a = dx * dx + dy * dy
        val b = 2 * (fx * dx + fy * dy)
        val c = fx * fx + fy * fy - radius * radius

        // Example: p1 (0,0), p2 (10,0), center (5,0), radius 2 gives a 100, b -100, c 21 and
        // discriminant 1600. That yields t 0.3 and 0.7, the points (3,0) and (7,0).
        val discriminant = b * b - 4 * a * c
        if (discriminant < 0) {
            return emptyList() // No intersection
        }

        val sqrtDisc = sqrt(discriminant)
        // a is positive whenever this is reached from breakSegmentLinear, because both endpoints
        // are outside and the segment touches the circle. So t1 <= t2, and t1 is the entry point
        // nearer p1.
        val t1 = (-b - sqrtDisc) / (2 * a)
        val t2 = (-b + sqrtDisc) / (2 * a)

        val intersections = mutableListOf<PointF>()
        if (t1 in 0.0..1.0) {
            intersections.add(PointF(p1.x + t1 * dx, p1.y + t1 * dy))
        }
        // A tangent gives nearly equal roots, so only one point is kept and the caller leaves the
        // segment whole.
        if (t2 in 0.0..1.0 && abs(t2 - t1) > 0.001f) {
            intersections.add(PointF(p1.x + t2 * dx, p1.y + t2 * dy))
        }

        return intersections
    }

    /**
     * Process a line with the eraser using the linear interpolation approach
     */
    private fun processLineWithLinearApproach(
        points: List<PointF>,
        firstSegmentIndex: Int,
        lastSegmentIndex: Int,
        eraserCenter: PointF,
        radius: Float
    ): List<List<PointF>> {
        // With fewer than two points there is no segment to break.
        if (points.size < 2) {
            return emptyList()
        }

        // Create new lines after erasing
        val newLines = mutableListOf<List<PointF>>()

        // Start a new line from the beginning if it contains points before the first erased segment
        newLines.add(points.subList(0, firstSegmentIndex + 1).toMutableList())

        // Process each segment that the eraser touched
        for (i in firstSegmentIndex..lastSegmentIndex) {
            val p1 = points[i]
            val p2 = points[i + 1]

            // Get segments after breaking at intersection points
            val segments = breakSegmentLinear(p1, p2, eraserCenter, radius)
            newLines.addAll(segments)
        }

        // Add remaining points after the last segment the eraser touched
        newLines.add(points.subList(lastSegmentIndex + 1, points.size).toMutableList())

        // Reconstruct continuous lines (in case breaking segments created discontinuities)
        return reconstructContinuousLines(newLines)
    }

    /**
     * Reconstructs continuous lines from potentially discontinuous segments.
     */
    private fun reconstructContinuousLines(lineSegments: List<List<PointF>>): List<List<PointF>> {
        if (lineSegments.isEmpty()) return emptyList()

        val continuousLines = mutableListOf<MutableList<PointF>>()
        val epsilon = 0.1f // Small epsilon for floating-point comparison

        var currentLine = mutableListOf<PointF>()

        for (segment in lineSegments) {
            // Drops prefixes or suffixes that hold fewer than two points, such as a one-point
            // prefix when firstSegmentIndex is 0.
            if (segment.size < 2) continue // Skip segments with fewer than 2 points

            // If this is the first segment or the current line is empty, start a new line
            if (currentLine.isEmpty()) {
                currentLine.addAll(segment)
                continue
            }

            // Check if the start of this segment matches the end of the current line
            val lastPoint = currentLine.last()
            val firstPoint = segment.first()

            // Broken pieces of neighbouring segments share their endpoints, so an end-to-start gap
            // under 0.1 merges them into one line and drops the duplicate first point.
            if (getDistance(lastPoint, firstPoint) < epsilon) {
                // Segments are connected, merge them
                currentLine.addAll(segment.subList(1, segment.size))
            } else {
                // Segments are not connected, start a new line
                if (currentLine.size >= 2) {
                    continuousLines.add(currentLine)
                }
                currentLine = segment.toMutableList()
            }
        }

        // Add the last line if not empty
        if (currentLine.size >= 2) {
            continuousLines.add(currentLine)
        }

        return continuousLines
    }

    /**
     * Erases the annotation at the given point with the specified thickness.
     */
    fun eraseAt(point: PointF, thickness: Float): Boolean {
        // The thickness value is used directly as the eraser radius, not halved.
        val eraserRadius = thickness
        val eraserRadiusSquared = eraserRadius * eraserRadius
        var hasChanged = false

        // Process each line
        for (i in pointLines.indices.reversed()) {
            val line = pointLines[i]
            val bbox = lineBoundingBoxes[i]

            // Empty lines are removed when met, and they never count as a change.
            if (line.isEmpty()) {
                pointLines.removeAt(i)
                lineBoundingBoxes.removeAt(i)
                continue
            }

            // Skip if eraser doesn't overlap with the line's bounding box
            if (!eraserIntersectsBoundingBox(point, thickness, bbox)) {
                continue
            }

            // Single point case
            if (line.size == 1) {
                // A one-point line has no segment, so it is erased whole when that point lies
                // inside the radius.
                val loc = line[0]
                val dx = loc.x - point.x
                val dy = loc.y - point.y
                val distSquared = dx * dx + dy * dy
                if (distSquared <= eraserRadiusSquared) {
                    pointLines.removeAt(i)
                    lineBoundingBoxes.removeAt(i)
                    hasChanged = true
                }
                continue
            }

            // Find touch points using simple radius check
            val firstIdx = firstTouchedSegment(line, point, eraserRadiusSquared)
            // -1 means no segment touches the eraser. Otherwise lastTouchedSegment finds the same
            // or a later segment, so lastIdx >= firstIdx.
            if (firstIdx < 0) continue // No touch

            val lastIdx = lastTouchedSegment(line, point, eraserRadiusSquared)

            // Process the line to remove touched segments
            val arrangedLines = processLineWithLinearApproach(line, firstIdx, lastIdx, point, thickness)

            // An empty result means every piece was inside the eraser or had fewer than two
            // points.
            if (arrangedLines.isEmpty()) {
                // Line is completely erased
                pointLines.removeAt(i)
                lineBoundingBoxes.removeAt(i)
                hasChanged = true
            } else if (arrangedLines.size > 1 || !pointsAreEqual(arrangedLines.first(), line)) {
                // Replace current line with first new line piece
                pointLines[i] = arrangedLines.first()
                lineBoundingBoxes[i] = computeBoundingBox(arrangedLines.first())
                hasChanged = true

                // Add additional line pieces if the eraser split the line
                if (arrangedLines.size > 1) {
                    val additionalLines = arrangedLines.drop(1)
                    val additionalBoxes = additionalLines.map { computeBoundingBox(it) }

                    // Add these right after the current position
                    pointLines.addAll(i + 1, additionalLines)
                    lineBoundingBoxes.addAll(i + 1, additionalBoxes)
                }
            }
        }

        return hasChanged
    }

    /**
     * Checks if two point lists are approximately equal
     */
    private fun pointsAreEqual(list1: List<PointF>, list2: List<PointF>): Boolean {
        if (list1.size != list2.size) return false

        for (i in list1.indices) {
            if (!pointsAreClose(list1[i], list2[i])) {
                return false
            }
        }

        return true
    }

    /**
     * Sets the point lines for the annotation (for initialization)
     */
    fun setLines(lines: List<List<PointF>>) {
        // The outer and inner lists are new, but the PointF objects are shared with the caller.
        pointLines = lines.map { line ->
            line.toMutableList()
        }.toMutableList()

        lineBoundingBoxes = pointLines.map { line ->
            computeBoundingBox(line)
        }.toMutableList()
    }

    /**
     * Returns the current point lines
     */
    fun getAnnotationPointLines(): List<List<PointF>> {
        // Returns new lists, so later erasing does not change a result already handed out.
        return pointLines.map { line -> line.toList() }
    }

    private fun firstTouchedSegment(points: List<PointF>, eraserCenter: PointF, radiusSquared: Float): Int {
        for (i in 0..<points.size - 1) {
            if (segmentTouchesCircle(points[i], points[i + 1], eraserCenter, radiusSquared)) {
                return i
            }
        }

        return -1 // No segment touched by the eraser
    }

    private fun lastTouchedSegment(points: List<PointF>, eraserCenter: PointF, radiusSquared: Float): Int {
        for (i in points.size - 2 downTo 0) {
            if (segmentTouchesCircle(points[i], points[i + 1], eraserCenter, radiusSquared)) {
                return i
            }
        }

        return -1 // No segment touched by the eraser
    }

    /**
     * Checks if two points are sufficiently close
     */
    private fun pointsAreClose(p1: PointF, p2: PointF, epsilon: Float = 0.1f): Boolean {
        return getDistance(p1, p2) < epsilon
    }
}

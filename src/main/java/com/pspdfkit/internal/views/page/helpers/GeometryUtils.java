package com.pspdfkit.internal.views.page.helpers;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.RectFExtensionsKt;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.RangesKt;

/**
 * This class provides a few geometry helpers.
 */
public final class GeometryUtils {
    public static final int $stable = 0;
    public static final GeometryUtils INSTANCE = new GeometryUtils();

    private GeometryUtils() {
    }

    /**
     * Creates a rectangle in PDF coordinates (top greater than bottom) enclosing all the given points.
     * <p>
     * The left and bottom edges come from the minimum X and Y coordinates of the points, the right and top edges
     * from the maximum X and Y coordinates.
     *
     * @param points List of {@link PointF} point objects.
     * @return a rectangle containing all the supplied points, or an empty rectangle if there are no points.
     */
    @SuppressWarnings("ConstantConditions")
    @NonNull
    private RectF getBoundingBoxFromPoints(@NonNull List<? extends PointF> points) {
        if (points.isEmpty()) {
            return new RectF();
        } else {
            float minX = points.get(0).x;
            float maxX = points.get(0).x;
            float minY = points.get(0).y;
            float maxY = points.get(0).y;
            for (PointF point : points) {
                minX = Math.min(minX, point.x);
                maxX = Math.max(maxX, point.x);
                minY = Math.min(minY, point.y);
                maxY = Math.max(maxY, point.y);
            }

            // RectF takes (left, top, right, bottom), and top gets maxY for PDF orientation. For
            // example, points (1,2) and (4,8) give left 1, top 8, right 4, bottom 2.
            return new RectF(minX, maxY, maxX, minY);
        }
    }

    /**
     * @return 0 if the three points are collinear:
     * >0 if {@link PointF} c is on the left side,
     * <0 if on the right side.
     */
    private float orientation(@NonNull PointF a, @NonNull PointF b, @NonNull PointF c) {
        // This is the cross product of (b - a) and (c - a). For example, a(0,0), b(1,0), c(0,1)
        // gives 1, so c is on the left.
        float result = (b.x - a.x) * (c.y - a.y);
        result -= (b.y - a.y) * (c.x - a.x);
        return result;
    }

    /**
     * Computes the squared distance of a line segment to a point (in PDF coordinates).
     */
    private float pointToSegmentDistanceSquared(@NonNull PointF p, @NonNull PointF p1, @NonNull PointF p2) {
        float l2 = (p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y);

        // A zero-length segment is a point, and dividing by l2 below would fail.
        if (l2 == 0f) {
            return (p.x - p1.x) * (p.x - p1.x) + (p.y - p1.y) * (p.y - p1.y);
        }

        // t is the projection of p onto the line, where 0 is p1 and 1 is p2. Clamping keeps the
        // nearest point on the segment. For example, p1(0,0), p2(10,0), p(15,3) gives t = 1.5,
        // clamped to 1, so dx = 5, dy = 3 and the result is 34.
        float t = ((p.x - p1.x) * (p2.x - p1.x) + (p.y - p1.y) * (p2.y - p1.y)) / l2;
        t = RangesKt.coerceIn(t, 0f, 1f);

        float dx = p.x - (p1.x + t * (p2.x - p1.x));
        float dy = p.y - (p1.y + t * (p2.y - p1.y));

        return dx * dx + dy * dy;
    }

    /**
     * Computes the squared distance of a line segment to another line segment (in PDF coordinates).
     */
    @SuppressWarnings("SuspiciousNameCombination")
    private float segmentToSegmentDistanceSquared(@NonNull PointF p1, @NonNull PointF p2, @NonNull PointF p3, @NonNull PointF p4) {
        if (segmentsCross(p1, p2, p3, p4)) {
            return 0f;
        }

        // Segments that do not cross are nearest at an endpoint of one of them, so four
        // point-to-segment checks cover every case.
        float dist = pointToSegmentDistanceSquared(p1, p3, p4);
        dist = Math.min(dist, pointToSegmentDistanceSquared(p2, p3, p4));
        dist = Math.min(dist, pointToSegmentDistanceSquared(p3, p1, p2));
        dist = Math.min(dist, pointToSegmentDistanceSquared(p4, p1, p2));

        return dist;
    }

    private boolean segmentsCross(PointF p11, PointF p12, PointF p21, PointF p22) {
        float value1 = orientation(p21, p22, p11);
        float value2 = orientation(p21, p22, p12);
        float value3 = orientation(p11, p12, p21);
        float value4 = orientation(p11, p12, p22);

        // The inequalities are strict, so touching or collinear segments do not count as crossing.
        // The endpoint distances then return 0 for them.
        return (value1 > 0f && value2 < 0f || value1 < 0f && value2 > 0f) &&
                (value3 > 0f && value4 < 0f || value3 < 0f && value4 > 0f);
    }

    /**
     * Determines, if a given point in the PDF coordinate system is inside
     * the ellipse defined by the given {@link RectF}.
     */
    public boolean ellipseContainsPoint(@NonNull RectF boundingBox, @NonNull PointF point) {
        PointF center = new PointF(boundingBox.centerX(), boundingBox.centerY());
        float a = boundingBox.width() / 2f;
        float b = RectFExtensionsKt.getPdfHeight(boundingBox) / 2f;
        // A zero or negative semi-axis describes no ellipse, so no point is inside.
        if (a <= 0f || b <= 0f) {
            return false;
        }

        float x = point.x - center.x;
        float y = point.y - center.y;
        // Normalized ellipse equation, where the boundary counts as inside. For example, a = 4, b
        // = 2 and offset (2,1) give 0.25 + 0.25 = 0.5, which is inside.
        return (x * x) / (a * a) + (y * y) / (b * b) <= 1f;
    }

    /**
     * Determines whether the segment from {@code p1} to {@code p2} intersects the ellipse bounded by {@code ellipse},
     * enlarged by half of {@code lineWidth}.
     */
    public boolean lineIntersectsEllipse(@NonNull RectF ellipse,
                                         float lineWidth,
                                         @NonNull PointF p1,
                                         @NonNull PointF p2,
                                         float lineTolerance) {
        // The tolerance is compared against the segment parameter t, where 0 is p1 and 1 is p2.
        // The accepted range is [-maxTolerance, 1 + maxTolerance].
        float maxTolerance = lineTolerance + lineWidth;

        // A flat ellipse or zero-length segment would make a, b or quadA zero and the division
        // below undefined.
        if (ellipse.width() == 0.0f
                || RectFExtensionsKt.getPdfHeight(ellipse) == 0.0f
                || (p1.x == p2.x && p1.y == p2.y)) {
            return false;
        }

        // Transform points so that the ellipse center is the coordinate origin.
        PointF center = new PointF(ellipse.centerX(), ellipse.centerY());
        PointF p1b = new PointF(p1.x - center.x, p1.y - center.y);
        PointF p2b = new PointF(p2.x - center.x, p2.y - center.y);

        // Each semi-axis grows by lineWidth / 4, so the full width grows by lineWidth / 2. For
        // example, width 10 and lineWidth 4 give a = 6.
        float a = (ellipse.width() + lineWidth / 2) / 2;
        float b = (RectFExtensionsKt.getPdfHeight(ellipse) + lineWidth / 2) / 2;

        // Initialize quadratic equation components.
        float quadA = (float) Math.pow(p2b.x - p1b.x, 2) / a / a + (float) Math.pow(p2b.y - p1b.y, 2) / b / b;
        float quadB = 2.0f * p1b.x * (p2b.x - p1b.x) / a / a + 2.0f * p1b.y * (p2b.y - p1b.y) / b / b;
        float quadC = (float) Math.pow(p1b.x, 2) / a / a + (float) Math.pow(p1b.y, 2) / b / b - 1.0f;

        float discriminant = quadB * quadB - 4f * quadA * quadC;

        // A zero discriminant means the line is tangent with one root. A negative one means the
        // line misses the ellipse and falls through to false.
        if (discriminant == 0.0f) {
            float t = -quadB / 2 / quadA;
            return -maxTolerance <= t && t <= maxTolerance + 1.0f;
        } else if (discriminant > 0.0f) {
            float t1 = (-quadB + (float) Math.sqrt(discriminant)) / 2 / quadA;
            float t2 = (-quadB - (float) Math.sqrt(discriminant)) / 2 / quadA;

            return (-maxTolerance <= t1 && t1 <= maxTolerance + 1.0f) || (-maxTolerance <= t2 && t2 <= maxTolerance + 1.0f);
        }

        return false;
    }

    /**
     * Determines, whether two thick line segments are intersecting each other.
     *
     * @param p1 First line's start point.
     * @param p2 First line's end point.
     * @param w1 First line's width.
     * @param p3 Second line's start point.
     * @param p4 Second line's end point.
     * @param w2 Second line's width.
     * @return {@code true} if the distance between the segments is at most {@code w1 + w2}.
     */
    public boolean linesIntersect(@NonNull PointF p1, @NonNull PointF p2, float w1, @NonNull PointF p3, @NonNull PointF p4, float w2) {
        float distanceSquared = segmentToSegmentDistanceSquared(p1, p2, p3, p4);
        // Both widths are summed in full, not halved, before squaring.
        return distanceSquared <= (w1 + w2) * (w1 + w2);
    }

    /**
     * Determines whether a point is in a polygon using the Crossing Number Method.
     *
     * @param polyPoints The points composing the polygon.
     * @param testPoint  The point to test in the polygon composed by the {@code polyPoints}.
     * @return {@code true} when the test point is contained in the polygon.
     */
    public boolean polygonContainsPoint(@NonNull List<? extends PointF> polyPoints, @NonNull PointF testPoint) {
        // Fewer than three points cannot enclose an area.
        if (polyPoints.size() < 3) {
            return false;
        }

        RectF boundingBox = getBoundingBoxFromPoints(polyPoints);

        // Points outside the bounding box are rejected early. This also ensures the outlier point
        // below lies outside the polygon.
        if (!RectFExtensionsKt.pdfContains(boundingBox, testPoint.x, testPoint.y)) {
            return false;
        }

        // Close the polygon if it is not already closed (ray casting requires closed polygons).
        List<? extends PointF> polygonPointsList = polyPoints;
        if (!Intrinsics.areEqual(CollectionsKt.first(polyPoints), CollectionsKt.last(polyPoints))) {
            // Appending the first point makes the loop below test the closing edge.
            polygonPointsList = CollectionsKt.plus(polyPoints, CollectionsKt.first(polygonPointsList));
        }

        // Create a point outside of the bounding box to test intersections against.
        PointF outlierPoint = new PointF(boundingBox.left - 5f, testPoint.y);

        int intersections = 0;

        // Calculate number of intersections.
        for (int i = 1, polygonPointsListSize = polygonPointsList.size(); i < polygonPointsListSize; i++) {
            PointF lastPoint = polygonPointsList.get(i - 1);
            PointF currentPoint = polygonPointsList.get(i);

            // Each edge and the ray get width 0.1, so an edge within 0.2 units of the ray counts
            // as one crossing.
            if (linesIntersect(lastPoint, currentPoint, 0.1f, outlierPoint, testPoint, 0.1f)) {
                ++intersections;
            }
        }

        // If the number of intersections is odd, the testPoint is within the polygon.
        return (intersections % 2 == 1);
    }

}

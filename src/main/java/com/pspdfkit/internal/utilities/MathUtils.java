/*
 * Static helpers for 2D geometry and numbers: clamping, tolerance comparison, distances, line
 * intersection, rotated rect corners and bounds, point-in-polygon tests and decimal rounding. Two
 * rect conventions sit side by side. The "Pdf" methods expect top above bottom (top > bottom),
 * while getPointDistanceFromRect relies on RectF.contains and expects top < bottom. No method
 * modifies its arguments.
 */
package com.pspdfkit.internal.utilities;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.utils.Size;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;


public class MathUtils {
    /**
     * Keeps the value when it already has a single set bit, else doubles its highest set bit: 5
     * has highest bit 4, so it gives 8; 8 stays 8; 0 stays 0.
     */
    public static int ceilToPowerOf2(int value) {
        int highestOneBit = Integer.highestOneBit(value);
        return highestOneBit != value ? highestOneBit * 2 : value;
    }

    /**
     * If min exceeds max, the outer Math.max makes min the result.
     */
    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Grows a copy of the first rect, so the list's rects stay unchanged, in PDF orientation (top
     * > bottom). Example: (left 0, top 10, right 5, bottom 0) and (3, 20, 8, 5) give (0, 20, 8,
     * 0). The first rect is taken as is, even when it is empty.
     */
    public static RectF createPdfRectUnion(List<RectF> list) {
        if (!list.isEmpty()) {
            RectF union = new RectF(list.get(0));
            int size = list.size();
            for (int i = 1; i < size; i++) {
                RectF rect = list.get(i);
                float left = rect.left;
                float right = rect.right;
                // Rects that are empty in PDF coordinates are skipped.
                if (left < right) {
                    float bottom = rect.bottom;
                    float top = rect.top;
                    if (bottom < top) {
                        float unionLeft = union.left;
                        float unionRight = union.right;
                        if (unionLeft < unionRight) {
                            float unionBottom = union.bottom;
                            float unionTop = union.top;
                            if (unionBottom < unionTop) {
                                if (unionLeft > left) {
                                    union.left = left;
                                }
                                if (unionTop < top) {
                                    union.top = top;
                                }
                                if (unionRight < right) {
                                    union.right = right;
                                }
                                if (unionBottom > bottom) {
                                    union.bottom = bottom;
                                }
                                continue;
                            }
                        }
                        // An empty union is replaced by the current rect.
                        union.left = left;
                        union.top = top;
                        union.right = right;
                        union.bottom = bottom;
                    }
                }
            }
            return union;
        }
        throw new IllegalArgumentException("List of rects may not be empty.");
    }

    public static boolean equal(double first, double second) {
        return equal(first, second, 1.0E-8d);
    }

    /**
     * The tolerance is absolute and the comparison strict, so a difference exactly equal to
     * epsilon counts as unequal.
     */
    public static boolean equal(double first, double second, double epsilon) {
        return Math.abs(first - second) < epsilon;
    }

    public static boolean equal(float first, float second) {
        return equal(first, second, 1.0E-8f);
    }

    public static boolean equal(float first, float second, float epsilon) {
        return Math.abs(first - second) < epsilon;
    }

    /**
     * Corners of a rect of the given size, centered on the origin and rotated by rotation degrees,
     * listed in order around the rect. Each corner lies at the half-diagonal radius. The first two
     * angles are the rotation offset by atan2 of the half sizes, and the last two points mirror
     * them through the origin. Example: 4 x 2 at 0 degrees gives radius sqrt(5) and corners
     * (-2,-1), (2,-1), (2,1), (-2,1).
     */
    public static List<PointF> getCornersOfRotatedRect(Size size, float rotation) {
        double toRadians = Math.toRadians(rotation);
        double pow = Math.pow(size.width / 2.0d, 2.0d);
        double pow2 = Math.pow(size.height / 2.0d, 2.0d);
        double atan2 = Math.atan2(size.height / 2.0d, size.width / 2.0d);
        double sqrt = Math.sqrt(pow2 + pow);
        double firstAngle = toRadians - Math.PI + atan2;
        double secondAngle = toRadians - atan2;
        float firstX = (float) (Math.cos(firstAngle) * sqrt);
        float firstY = (float) (Math.sin(firstAngle) * sqrt);
        float secondX = (float) (Math.cos(secondAngle) * sqrt);
        float secondY = (float) (Math.sin(secondAngle) * sqrt);
        ArrayList<PointF> arrayList = new ArrayList<>();
        arrayList.add(new PointF(firstX, firstY));
        arrayList.add(new PointF(secondX, secondY));
        arrayList.add(new PointF(-firstX, -firstY));
        arrayList.add(new PointF(-secondX, -secondY));
        return arrayList;
    }

    /**
     * Distance to the infinite line through the two line points, not to the segment: the
     * cross-product magnitude divided by the line length. Example: line (0,0)-(10,0) and point
     * (5,3) give |-30| / 10 = 3.
     */
    public static float getDistanceBetweenPointAndLine(float x, float y, float lineX1, float lineY1, float lineX2, float lineY2) {
        float dy = lineY2 - lineY1;
        float dx = lineX2 - lineX1;
        return (float) (Math.abs(lineX2 * lineY1 + (x * dy - y * dx) - lineY2 * lineX1) / Math.sqrt(Math.pow(dx, 2.0d) + Math.pow(dy, 2.0d)));
    }

    public static float getDistanceBetweenPoints(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt((double) getDistanceBetweenPointsSqr(x1, y1, x2, y2));
    }

    public static float getDistanceBetweenPointsSqr(float x1, float y1, float x2, float y2) {
        float dx = x2 - x1;
        float dy = y2 - y1;
        return (dx * dx) + (dy * dy);
    }

    /**
     * Intersects the infinite lines through points 1-2 and 3-4 using determinants. Example:
     * (0,0)-(2,2) and (0,2)-(2,0) give denominator -8 and cross terms 0 and -4, so the result is
     * (1,1). Parallel lines make the denominator zero, and the float division then yields infinite
     * or NaN coordinates instead of throwing.
     */
    public static PointF getLinesIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        PointF pointF = new PointF();
        float denominator = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));
        float firstCross = (x1 * y2) - (y1 * x2);
        float secondCross = (x3 * y4) - (y3 * x4);
        pointF.x = ((firstCross * (x3 - x4)) - (secondCross * (x1 - x2))) / denominator;
        pointF.y = ((firstCross * (y3 - y4)) - (secondCross * (y1 - y2))) / denominator;
        return pointF;
    }

    /**
     * Inside the rect, returns the distance to the nearest edge. Beside it, returns the horizontal
     * gap; above or below, the vertical gap. Diagonally outside, it combines both gaps. Example:
     * rect (0,0,10,10) and point (13,14) have gaps 3 and 4, so the result is 5.
     */
    public static float getPointDistanceFromRect(PointF pointF, RectF rectF) {
        float horizontalDistance = Math.min(Math.abs(pointF.x - rectF.left), Math.abs(pointF.x - rectF.right));
        float verticalDistance = Math.min(Math.abs(pointF.y - rectF.top), Math.abs(pointF.y - rectF.bottom));
        if (rectF.contains(pointF.x, pointF.y)) {
            return Math.min(horizontalDistance, verticalDistance);
        }
        float x = pointF.x;
        if (x > rectF.right || x < rectF.left) {
            float y = pointF.y;
            if (!(y > rectF.top && y < rectF.bottom)) {
                return (float) Math.sqrt((double) ((horizontalDistance * horizontalDistance) + (verticalDistance * verticalDistance)));
            }
            return horizontalDistance;
        }
        return verticalDistance;
    }

    /**
     * Size of the axis-aligned box around the rotated size. Example: 4 x 2 at 90 degrees gives
     * about 2 x 4; cos of 90 degrees is not exactly zero in doubles, so the results are
     * approximate.
     */
    public static Size getRotatedSize(Size size, float rotation) {
        double toRadians = Math.toRadians((double) rotation);
        return new Size((float) (Math.abs(size.width * Math.cos(toRadians)) + Math.abs(size.height * Math.sin(toRadians))), (float) (Math.abs(size.width * Math.sin(toRadians)) + Math.abs(size.height * Math.cos(toRadians))));
    }

    /**
     * Comparisons are strict and use PDF orientation, so rects that only share an edge do not
     * intersect, unlike pdfIntersects in RectFExtensionsKt.
     */
    public static Boolean intersectsPdfRect(RectF rectF, RectF other) {
        return Boolean.valueOf(rectF.left < other.right && other.left < rectF.right && rectF.top > other.bottom && other.top > rectF.bottom);
    }

    /**
     * The list must not be empty, because the first vertex is read unconditionally. The polygon is
     * closed implicitly from the last vertex back to the first.
     */
    public static boolean isPointInsidePolygon(PointF pointF, List<PointF> list) {
        double minX = (double) list.get(0).x;
        double maxX = (double) list.get(0).x;
        double minY = (double) list.get(0).y;
        double maxY = (double) list.get(0).y;
        for (int i = 1; i < list.size(); i++) {
            PointF vertex = list.get(i);
            double vertexX = (double) vertex.x;
            minX = Math.min(vertexX, minX);
            maxX = Math.max(vertexX, maxX);
            double vertexY = (double) vertex.y;
            minY = Math.min(vertexY, minY);
            maxY = Math.max(vertexY, maxY);
        }
        // A cheap bounding-box rejection runs before the per-edge test.
        if (((double) pointF.x) < minX || ((double) pointF.x) > maxX || ((double) pointF.y) < minY || ((double) pointF.y) > maxY) {
            return false;
        }
        // Ray casting: count the polygon edges crossed by a horizontal ray from the point.
        int previous = list.size() - 1;
        boolean inside = false;
        for (int current = 0; current < list.size(); current++) {
            PointF currentPoint = list.get(current);
            PointF previousPoint = list.get(previous);
            // An edge counts only when its endpoints straddle the point's y, which also keeps the
            // divisor previousPoint.y - currentPoint.y non-zero. The division yields the x where
            // the edge meets the ray, and an odd number of crossings to the right means inside.
            if ((currentPoint.y > pointF.y) != (previousPoint.y > pointF.y) && pointF.x < (((pointF.y - currentPoint.y) * (previousPoint.x - currentPoint.x)) / (previousPoint.y - currentPoint.y)) + currentPoint.x) {
                inside = !inside;
            }
            previous = current;
        }
        return inside;
    }

    public static boolean isValueBetween(float value, float lower, float upper, boolean inclusive) {
        if (inclusive) {
            return value >= lower && value <= upper;
        }
        return value > lower && value < upper;
    }

    /**
     * With no arguments, returns -Float.MAX_VALUE. NaN never wins, because every comparison with
     * NaN is false.
     */
    public static float max(float... values) {
        float max = -Float.MAX_VALUE;
        for (float value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    public static int max(int... values) {
        int max = Integer.MIN_VALUE;
        for (int value : values) {
            if (value > max) {
                max = value;
            }
        }
        return max;
    }

    /**
     * With no arguments, returns Float.MAX_VALUE; the int overloads likewise fall back to their
     * start values.
     */
    public static float min(float... values) {
        float min = Float.MAX_VALUE;
        for (float value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    public static int min(int... values) {
        int min = Integer.MAX_VALUE;
        for (int value : values) {
            if (value < min) {
                min = value;
            }
        }
        return min;
    }

    /**
     * Accepts either vertical orientation by taking the smaller of top and bottom as the lower
     * bound. The left and lower edges are inclusive, the right and upper exclusive, and a rect
     * with top equal to bottom contains nothing.
     */
    public static boolean rectContains(RectF rectF, float x, float y) {
        float bottom = rectF.bottom;
        float top = rectF.top;
        float left = rectF.left;
        if (bottom > top) {
            return x >= left && x < rectF.right && y >= top && y < bottom;
        }
        return x >= left && x < rectF.right && y >= bottom && y < top;
    }

    /**
     * Point on the line lying length units short of end, found by linear interpolation, with
     * coordinates truncated toward zero. Example: start (0,0), end (10,0), length 4 give line
     * length 10, endRatio 0.6 and result (6,0). A length above the line length makes endRatio
     * negative, which puts the point past start.
     */
    public static Point reduceLine(Point start, Point end, double length) {
        if (length < 0.0d) {
            throw new IllegalArgumentException("Length must be a non-negative value, was: " + length);
        }
        double lineLength = (double) PointF.length((float) (end.x - start.x), (float) (end.y - start.y));
        double endRatio = (lineLength - length) / lineLength;
        double startRatio = 1.0d - endRatio;
        return new Point((int) ((((double) start.x) * startRatio) + (((double) end.x) * endRatio)), (int) ((startRatio * ((double) start.y)) + (((double) end.y) * endRatio)));
    }

    /**
     * Rounds the widened double's decimal text rather than its exact binary value, with HALF_UP
     * sending ties away from zero. Example: 1.25f at one place gives 1.3.
     */
    public static float round(float value, int decimalPlaces) {
        if (decimalPlaces >= 0) {
            return new BigDecimal(Double.toString(value)).setScale(decimalPlaces, RoundingMode.HALF_UP).floatValue();
        }
        throw new IllegalArgumentException("numberOfDecimalPlaces must be >= 0");
    }
}

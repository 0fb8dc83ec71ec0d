/*
 * Builds a smooth cubic Bézier spline through a list of knots. processCubicBezier solves one
 * tridiagonal system per axis for the first control point of each segment. It mirrors the next
 * segment's first control point to get the second one, then hands each segment to a callback as
 * start, control 1, control 2 and end. addCubicBezierToPath moves a Path to the first knot and
 * appends one cubicTo per segment through the shared INSTANCE. With fewer than two knots, both
 * methods log an error and emit nothing.
 */
package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;

import java.util.List;

import com.pspdfkit.utils.PdfLog;

import kotlin.Unit;
import kotlin.jvm.functions.Function4;

public final class InkPathInterpolator {


    private InkPathInterpolator() {}

    public static final int $stable = 0;

    /** Solves the tridiagonal system for the first control points of the spline segments. */
    private final double[] getFirstControlPoints(double[] rhs, double[] firstControlPoints) {
        int n = rhs.length;
        double[] x = new double[n];
        double[] tmp = firstControlPoints == null ? new double[n] : firstControlPoints;

        double b = 2.0;
        x[0] = rhs[0] / b;
        int i = 1;
        while (i < n) {
            tmp[i] = 1 / b;
            b = (i < n - 1 ? 4.0 : 3.5) - tmp[i];
            x[i] = (rhs[i] - x[i - 1]) / b;
            i++;
        }
        // Back substitution.
        for (i = 1; i < n; i++) {
            x[n - i - 1] -= tmp[n - i] * x[n - i];
        }
        return x;
    }

    public final void processCubicBezier(@NonNull List<? extends PointF> knots,
                                         Function4<PointF, PointF, PointF, PointF, Unit> cubicSegmentCallback) {
        if (knots.size() >= 2) {
            int n = knots.size() - 1;
            // A single segment puts its control points one third and two thirds along the chord,
            // so it stays a straight line. For (0,0) to (3,6), the controls are (1,2) and (2,4).
            if (n == 1) {
                float firstControlPointX1 = (knots.get(0).x * 2 + knots.get(1).x) / 3.0f;
                float firstControlPointY1 = (knots.get(0).y * 2 + knots.get(1).y) / 3.0f;
                float firstControlPointX2 = 2 * firstControlPointX1 - knots.get(0).x;
                float firstControlPointY2 = 2 * firstControlPointY1 - knots.get(0).y;
                PointF mControlPoint2 = knots.get(1);


                cubicSegmentCallback.invoke(knots.get(0), new PointF(firstControlPointX1,
                            firstControlPointY1), new PointF(firstControlPointX2,
                        firstControlPointY2), mControlPoint2);
            } else {
                double[] x = new double[n];
                double[] y = new double[n];

                double[] rhsX = new double[n];
                // The middle rows are filled first. The first and last rows are set after the
                // loop, so when n is 2 the loop is empty and only those two rows exist.
                for (int i = 1; i < n-1; i++) {
                    rhsX[i] = 4 * knots.get(i).x + 2 * knots.get(i + 1).x;
                }
                rhsX[0] = knots.get(0).x + 2 * knots.get(1).x;
                rhsX[n - 1] = (8 * knots.get(n - 1).x + knots.get(n).x) / 2.0;

                double[] firstControlPointsX = getFirstControlPoints(rhsX, x);

                double[] rhsY = new double[n];
                for (int i = 1; i < n-1; i++) {
                    rhsY[i] = 4 * knots.get(i).y + 2 * knots.get(i + 1).y;
                }
                rhsY[0] = knots.get(0).y + 2 * knots.get(1).y;
                rhsY[n - 1] = (8 * knots.get(n - 1).y + knots.get(n).y) / 2.0;

                double[] firstControlPointsY = getFirstControlPoints(rhsY, y);

                for (int i = 0; i < n ; i++) {
                    float firstControlPointX1 = (float) firstControlPointsX[i];
                    float firstControlPointY1 = (float) firstControlPointsY[i];
                    float firstControlPointX2;
                    float firstControlPointY2;
                    // Mirroring the next segment's first control point about the shared knot keeps
                    // the tangent continuous across the joint.
                    if (i < n-1) {
                        firstControlPointX2 = (float) (2 * knots.get(i + 1).x -
                                firstControlPointsX[i + 1]);
                        firstControlPointY2 = (float) (2 * knots.get(i + 1).y -
                                firstControlPointsY[i + 1]);
                    } else {
                        // The last segment has no next segment, so its second control point is the
                        // midpoint of the end knot and its own first control point.
                        firstControlPointX2 = (float) ((knots.get(n).x + firstControlPointsX[n - 1]) / 2.0);
                        firstControlPointY2 = (float) ((knots.get(n).y + firstControlPointsY[n - 1]) / 2.0);
                    }
                    PointF mControlPoint2 = knots.get(i + 1);
                    cubicSegmentCallback.invoke(knots.get(i), new PointF(firstControlPointX1,
                            firstControlPointY1), new PointF(firstControlPointX2,
                            firstControlPointY2), mControlPoint2);
                }
            }
        } else {
            PdfLog.e("PSPDFKit.Annotations", "Error building spline for ink annotation. At least two knot points required.");
        }

    }

    public static final void addCubicBezierToPath(@NonNull Path path, @NonNull List<? extends PointF> knots) {

        if (knots.size() >= 2) {
            var startPoint = knots.get(0);
            // The callback only appends cubicTo from the current point and ignores its start
            // argument, so the path must first be moved to the first knot.
            path.moveTo(startPoint.x, startPoint.y);
            INSTANCE.processCubicBezier(knots, (start, controlPoint1, controlPoint2, end) -> {
                path.cubicTo(controlPoint1.x, controlPoint1.y, controlPoint2.x, controlPoint2.y, end.x, end.y);
                return Unit.INSTANCE;
            });
        } else {
            PdfLog.e("PSPDFKit.Annotations", "Error building spline for ink annotation. At least two knot points required.");
        }
    }


    public static final InkPathInterpolator INSTANCE = new InkPathInterpolator();
}

/*
 * Computes smart-guide snapping for measurement drawing. For a start point and the current
 * pointer, drawGuides looks for a 45-degree-step direction within five degrees of the drawn line,
 * and drawSelfGuides looks for horizontal or vertical alignment with an earlier point of the
 * shape. Both build lines in one shared Path and store a candidate snapping point; drawGuides
 * resets that path first, while drawSelfGuides only appends to it. getSnappingPointForHelperLines
 * then returns the nearer stored candidate within the snap allowance, and onDraw paints the path.
 * Nothing is computed unless smart guides are enabled in the preferences and
 * setGuidedPathVisible(true) was called.
 */
package com.pspdfkit.internal.views.page.handler.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.MathUtils;
import com.pspdfkit.internal.views.page.handler.styling.ShapeDrawingHelpersStyle;
import com.pspdfkit.preferences.PSPDFKitPreferences;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.ranges.IntProgression;

public final class AngularGuidesHelper {
    public static final int $stable = 8;
    private final Context context;
    private final Paint guidePaint;
    /**
     * Snap radius in pixels; a pointer farther than this from a guide or a candidate point is not
     * snapped.
     */
    private final int guideSnapAllowance;
    private final Path guidePath;
    /**
     * Distance the angular guide is extended past the start and past the pointer, so it spans the
     * view; onDraw clips it to the active area.
     */
    private final int helperLinePadding;
    private boolean isGuidedPathVisible;
    private final PSPDFKitPreferences pspdfKitPreferences;
    private PointF selfSnappingPoint;
    /**
     * Only horizontal and vertical directions are used against earlier points. 0 and 360 both
     * appear because getAngle maps an exact rightward line to 360.
     */
    private List<Double> selfGuideAngles;
    private final ShapeDrawingHelpersStyle shapeDrawingHelpersStyle;
    private PointF snappingPoint;
    /**
     * With a window of plus or minus five degrees, at most one of these 45-degree steps can match
     * a given angle.
     */
    private List<Double> supportedAngles;

    public AngularGuidesHelper(Context context) {
        this.context = context;
        this.shapeDrawingHelpersStyle = new ShapeDrawingHelpersStyle(context);
        this.supportedAngles = ArraysKt.asList(new Double[]{Double.valueOf(0.0d), Double.valueOf(45.0d), Double.valueOf(90.0d), Double.valueOf(135.0d), Double.valueOf(180.0d), Double.valueOf(225.0d), Double.valueOf(270.0d), Double.valueOf(315.0d), Double.valueOf(360.0d)});
        this.selfGuideAngles = ArraysKt.asList(new Double[]{Double.valueOf(0.0d), Double.valueOf(90.0d), Double.valueOf(180.0d), Double.valueOf(270.0d), Double.valueOf(360.0d)});
        this.helperLinePadding = 2500;
        this.guideSnapAllowance = context.getResources().getDimensionPixelSize(R.dimen.pspdf__measurement_snapping_threshold);
        this.guidePath = new Path();
        Paint paint = new Paint();
        paint.setColor(this.shapeDrawingHelpersStyle.getHelperLineColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.pspdf__shape_drawing_helpers_width));
        this.guidePaint = paint;
        this.pspdfKitPreferences = PSPDFKitPreferences.get(context);
    }

    private final double distance(PointF first, PointF second) {
        return Math.sqrt(Math.pow(first.x - second.x, 2.0d) + Math.pow(first.y - second.y, 2.0d));
    }

    // Angle of the line between the two points in degrees.
    private final double getAngle(PointF from, PointF to) {
        // The y difference is negated and the result mapped into (0, 360], which is the clockwise
        // angle on a y-down screen. A target straight to the right gives atan2 of 0, hence 360;
        // one straight below gives -pi/2, hence 90, matching the cos and sin offsets used when
        // building guides.
        double atan2 = Math.atan2(-(to.y - from.y), to.x - from.x);
        return Math.toDegrees(atan2 < 0.0d ? Math.abs(atan2) : 6.283185307179586d - atan2);
    }

    /**
     * Stops at the first supported angle within five degrees, exclusive. Each non-matching angle
     * clears the path and snappingPoint, so a run with no match leaves neither.
     */
    public final void drawGuides(PointF measurementStartPoint, PointF measuredPoint) {
        PointF guideSnappingPoint;
        if (!this.pspdfKitPreferences.isSmartGuidesEnabled()) {
            return;
        }
        if (!this.isGuidedPathVisible) {
            this.snappingPoint = null;
            return;
        }
        double angle = getAngle(measurementStartPoint, measuredPoint);
        Iterator<Double> it = this.supportedAngles.iterator();
        while (it.hasNext()) {
            double supportedAngle = it.next().doubleValue();
            if (supportedAngle < angle + 5.0d && supportedAngle > angle - 5.0d) {
                // Example: start (0,0), pointer (100,5). The angle is about 2.9, which matches 0,
                // and length is about 100.1. The guide runs from (-2500,0) to (2600.1,0), the
                // pointer is 5 from it, and if the allowance exceeds 5 the snapping point is
                // (100.1,0).
                double length = Math.sqrt(Math.pow(measuredPoint.x - measurementStartPoint.x, 2.0d) + Math.pow(measuredPoint.y - measurementStartPoint.y, 2.0d));
                double radians = supportedAngle * 0.017453292519943295d;
                double padding = this.helperLinePadding;
                float startX = measurementStartPoint.x - ((float) (Math.cos(radians) * padding));
                float startY = measurementStartPoint.y - ((float) (Math.sin(radians) * padding));
                double extendedLength = this.helperLinePadding + length;
                float endX = measurementStartPoint.x + ((float) (Math.cos(radians) * extendedLength));
                float endY = measurementStartPoint.y + ((float) (extendedLength * Math.sin(radians)));
                float distanceBetweenPointAndLine = MathUtils.getDistanceBetweenPointAndLine(measuredPoint.x, measuredPoint.y, startX, startY, endX, endY);
                this.guidePath.reset();
                // Either way the method returns here, so later angles are never checked.
                if (distanceBetweenPointAndLine < this.guideSnapAllowance) {
                    this.guidePath.moveTo(startX, startY);
                    this.guidePath.lineTo(endX, endY);
                    guideSnappingPoint = new PointF(measurementStartPoint.x + ((float) (Math.cos(radians) * length)), measurementStartPoint.y + ((float) (Math.sin(radians) * length)));
                } else {
                    guideSnappingPoint = null;
                }
                this.snappingPoint = guideSnappingPoint;
                return;
            }
            this.snappingPoint = null;
            this.guidePath.reset();
        }
    }

    /**
     * Only the candidate points are scaled; start and pointer are passed unchanged, so they must
     * already be in the scaled space.
     */
    public final void drawScaleAdjustedSelfGuides(PointF measurementStartPoint, PointF measuredPoint, List<? extends PointF> points, float scale) {
        ArrayList<PointF> scaledPoints = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(points, 10));
        for (PointF point : points) {
            PointF scaledPoint = new PointF();
            scaledPoint.x = point.x * scale;
            scaledPoint.y = point.y * scale;
            scaledPoints.add(scaledPoint);
        }
        drawSelfGuides(measurementStartPoint, measuredPoint, scaledPoints);
    }

    public final void drawSelfGuides(PointF measurementStartPoint, PointF measuredPoint, List<? extends PointF> points) {
        PointF guideSnappingPoint;
        this.selfSnappingPoint = null;
        // Needs at least three points. Indices 0 to size-2 are checked, so the last point is never
        // a candidate, and any point equal to the start is skipped.
        if (this.pspdfKitPreferences.isSmartGuidesEnabled() && this.isGuidedPathVisible && points.size() > 2) {
            Iterator it = IntProgression.Companion.fromClosedRange(0, points.size() - 2, 1).iterator();
            loop0:
            while (it.hasNext()) {
                PointF point = points.get(((IntIterator) it).nextInt());
                if (!measurementStartPoint.equals(point)) {
                    double angle = getAngle(measuredPoint, point);
                    Iterator<Double> angleIterator = this.selfGuideAngles.iterator();
                    while (true) {
                        if (!angleIterator.hasNext()) {
                            continue loop0;
                        }
                        double guideAngle = angleIterator.next().doubleValue();
                        double radians = guideAngle * 0.017453292519943295d;
                        if (guideAngle < angle + 5.0d && guideAngle > angle - 5.0d) {
                            double distance = distance(measuredPoint, point);
                            // Steps back from the candidate along the exact axis by the pointer's
                            // own distance. Example: candidate (0,0), pointer (3,100): the angle
                            // is about 268.3, which matches 270, and the distance is about 100.04.
                            // The aligned point is (0,100.04), 3 from the pointer, so it snaps if
                            // the allowance exceeds 3.
                            float guideX = point.x - ((float) (Math.cos(radians) * distance));
                            float guideY = point.y - ((float) (Math.sin(radians) * distance));
                            if (distance(new PointF(guideX, guideY), measuredPoint) < this.guideSnapAllowance) {
                                // Appended without a reset, so it is drawn alongside any line
                                // drawGuides left in the path.
                                this.guidePath.moveTo(point.x, point.y);
                                this.guidePath.lineTo(guideX, guideY);
                                guideSnappingPoint = new PointF(guideX, guideY);
                            } else {
                                guideSnappingPoint = null;
                            }
                            this.selfSnappingPoint = guideSnappingPoint;
                            // Returns at the first matching axis even when the snap fails; a
                            // candidate with no matching axis moves on to the next point.
                            return;
                        }
                    }
                }
            }
        }
    }

    public final Context getContext() {
        return this.context;
    }

    public final PointF getSnappingPointForHelperLines(PointF measuredPoint) {
        return getSnappingPointForHelperLinesWithOffset(measuredPoint, 0.0f, 0.0f);
    }

    /**
     * Returns the pointer itself unless a stored candidate lies within the allowance; with smart
     * guides disabled, the pointer is always returned.
     */
    public final PointF getSnappingPointForHelperLinesWithOffset(PointF measuredPoint, float offsetX, float offsetY) {
        if (this.pspdfKitPreferences.isSmartGuidesEnabled()) {
            PointF guideSnappingPoint = this.snappingPoint;
            if (guideSnappingPoint == null || this.selfSnappingPoint == null) {
                if (guideSnappingPoint != null) {
                    // offset shifts the stored point in place, so the shift stays until a draw
                    // call replaces the point.
                    guideSnappingPoint.offset(offsetX, offsetY);
                    if (!(distance(guideSnappingPoint, measuredPoint) > this.guideSnapAllowance)) {
                        return guideSnappingPoint;
                    }
                } else {
                    PointF selfPoint = this.selfSnappingPoint;
                    if (selfPoint != null) {
                        selfPoint.offset(offsetX, offsetY);
                        if (!(distance(selfPoint, measuredPoint) > this.guideSnapAllowance)) {
                            return selfPoint;
                        }
                    }
                }
            } else {
                guideSnappingPoint.offset(offsetX, offsetY);
                PointF selfPoint = this.selfSnappingPoint;
                Objects.requireNonNull(selfPoint);
                selfPoint.offset(offsetX, offsetY);
                PointF closestPoint;
                // On a tie, the self-guide point is chosen.
                if (distance(guideSnappingPoint, measuredPoint) < distance(selfPoint, measuredPoint)) {
                    closestPoint = guideSnappingPoint;
                } else {
                    closestPoint = selfPoint;
                }
                if (!(distance(closestPoint, measuredPoint) > this.guideSnapAllowance)) {
                    return closestPoint;
                }
            }
        }
        return measuredPoint;
    }

    /**
     * Clears only the drawn path; both stored snapping points remain.
     */
    public final void hideGuides() {
        this.guidePath.reset();
    }

    public final boolean isGuidedPathVisible() {
        return this.isGuidedPathVisible;
    }

    public final void onDraw(Canvas canvas, Rect activeArea) {
        if (!this.guidePath.isEmpty()) {
            canvas.save();
            // The clip keeps the padded guide inside the active area, and save/restore undo it
            // afterwards.
            canvas.clipRect(activeArea);
            canvas.drawPath(this.guidePath, this.guidePaint);
            canvas.restore();
        }
    }

    public final void setGuidedPathVisible(boolean isGuidedPathVisible) {
        this.isGuidedPathVisible = isGuidedPathVisible;
    }
}

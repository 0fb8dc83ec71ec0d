/*
 * Keeps an ordered list of points for line-like shapes and turns each change to it into a new
 * measurement label. addPoint appends a point, but while a touch is in progress and at least two
 * points exist it moves the last point instead, so dragging reshapes the current segment. Both
 * addPoint and setPoints recompute the label. finish ends the touch, marks the shape done and
 * shows the label. A shape needs two points to draw, and its first two points must be apart in x
 * or y to be valid.
 */
package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.measurements.MeasurementHelpersKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementLabelValue;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import java.util.Collections;

public abstract class BaseLineShape extends BorderShape {
    protected final List<PointF> points = new ArrayList<>();

    private boolean isTouching = false;
    private boolean isFinished = false;
    private float minimumValidLineLength = 1f;

    public BaseLineShape(int strokeColor, int fillColor, float strokeWidth, float borderAlpha,
                         @NonNull BorderStylePreset borderStylePreset) {
        super(strokeColor, fillColor, strokeWidth, borderAlpha, borderStylePreset);
    }

    @Override
    public void addPoint(@NonNull PointF pointF, @NonNull Matrix windowToPdfMatrix, float currentPageScale) {
        // The PointF passed in is stored by reference when appended. When it replaces the last
        // point, only its coordinates are copied into the existing object.
        if (isTouching && points.size() >= 2) {
            points.get(points.size() - 1).set(pointF);
        } else {
            points.add(pointF);
        }
        updateMeasurementValueText();
    }

    public void finish() {
        isTouching = false;
        isFinished = true;
        setDrawingProgress(DrawingProgress.DONE);
        showMeasurementText(true);
    }

    public List<PointF> getPoints() {
        return points;
    }

    public boolean isFinished() {
        return isFinished;
    }

    @Override
    public boolean isShapeValid() {
        if (points.size() < 2) {
            return false;
        }
        // Invalid only when both the x and y gaps are under the minimum. For example, (0,0) and
        // (0.5,5) is valid because dy is 5. Points after the second are never checked.
        return !(Math.abs(points.get(0).x - points.get(1).x) < minimumValidLineLength
                                     && Math.abs(points.get(0).y - points.get(1).y) < minimumValidLineLength);
    }

    public void removeLastPoint() {
        // Does nothing on an empty list.
        if (!points.isEmpty()) {
            points.remove(points.size() - 1);
        }
    }

    public void setPoints(@NonNull List<PointF> points) {
        // Clearing first and then adding the elements means the caller's list object is not kept.
        // Its PointF elements are shared, though.
        this.points.clear();
        this.points.addAll(points);
        updateMeasurementValueText();
    }

    public void setPoints(@NonNull PointF... points) {
        // Arrays.asList only wraps the array; setPoints then copies its elements into the owned
        // list.
        setPoints(Arrays.asList(points));
    }

    public void setTouching(boolean isTouching) {
        this.isTouching = isTouching;
    }

    @Override
    public boolean shouldDraw() {
        // With fewer than two points nothing is drawn, whatever the superclass says.
        return (points.size() >= 2) && super.shouldDraw();
    }

    /**
     * Draws the measurement text on the shape while it is drawn, as a simple shape does: centred
     * over the middle of its points, raised by {@code raisePdf} PDF points (a line's label stands
     * above it, a polygon's in it).
     */
    protected void drawMeasurementTextOnShape(@NonNull Canvas canvas, float scale, float raisePdf) {
        // The text paint exists only after measurement properties are set, so without them this
        // draws nothing.
        if (measurementTextPaint == null || measurementProperties == null || measurementDisplayText == null || points.isEmpty()) {
            return;
        }
        // Starts as an empty box at the first point and grows with each union, giving the
        // bounding-box centre rather than the average. For (0,0) and (10,4) the centre is (5,2).
        RectF bounds = new RectF(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (PointF point : points) {
            bounds.union(point.x, point.y);
        }
        // Refreshes the text size before getTextSize is read below.
        updateMeasurementTextSize();
        float raise = TransformationUtils.getUnscaledViewSizeFromPdfPoints(raisePdf, pdfPointsToPageViewTransformation, currentPageScale);
        // The save and restore pair keeps the scale from leaking into later drawing on the same
        // canvas.
        canvas.save();
        canvas.scale(scale, scale);
        // drawText places the baseline: a third of the text's size under the middle centres it.
        canvas.drawText(measurementDisplayText, bounds.centerX(), bounds.centerY() - raise + measurementTextPaint.getTextSize() / 3, measurementTextPaint);
        canvas.restore();
    }

    @Override
    public void updateMeasurementValueText() {
        // currentPageScale starts at -1, so no label is computed until a real page scale has been
        // set.
        if (this.measurementProperties != null && currentPageScale > 0) {
            final MeasurementLabelValue measurementValue = MeasurementHelpersKt.viewPointsToMeasurementLabelValue(
                    measurementProperties,
                    currentPageScale,
                    points,
                    pdfPointsToPageViewTransformation);
            // A null result leaves the previous label in place.
            if (measurementValue != null) {
                measurementDisplayText = measurementValue.getLabel();
            }
        }
    }
}

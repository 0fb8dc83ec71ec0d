/*
 * Snaps a resize drag to the 45-degree diagonal through the anchor and draws a dashed guide along
 * it. Snap allowance, extension length, colour, width and dash pattern come from the configuration
 * and annotation theme. snapToGuides rebuilds or clears the path on each call, and onDraw paints
 * whatever path is left.
 */
package com.pspdfkit.internal.views.page.handler.utils;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.internal.configuration.theming.AnnotationThemeConfiguration;
import com.pspdfkit.internal.utilities.ConfigurationUtils;

public class DrawingResizeGuidesController {
    private final float guideIncrease;
    private final Paint guidePaint;
    private final Path guidePath = new Path();
    private final float guideSnapAllowance;

    public DrawingResizeGuidesController(PdfConfiguration pdfConfiguration) {
        AnnotationThemeConfiguration annotationThemeConfiguration = ConfigurationUtils.getAnnotationThemeConfiguration();
        this.guideSnapAllowance = pdfConfiguration.getResizeGuideSnapAllowance();
        this.guideIncrease = annotationThemeConfiguration.guideLineIncrease;
        Paint paint = new Paint();
        this.guidePaint = paint;
        paint.setColor(annotationThemeConfiguration.guideLineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(annotationThemeConfiguration.guideLineWidth);
        // The configured intervals are copied into a float array because DashPathEffect takes one.
        int size = pdfConfiguration.getGuideLineIntervals().size();
        float[] intervals = new float[size];
        for (int i = 0; i < size; i++) {
            intervals[i] = (Float) pdfConfiguration.getGuideLineIntervals().get(i);
        }
        paint.setPathEffect(new DashPathEffect(intervals, 0.0f));
    }

    private void calculateGuidePath(float startX, float startY, float endX, float endY, float scale) {
        // Dividing by scale keeps the extension a constant on-screen length at any zoom. Example:
        // start (0,0), end (12,-12), increase 5 gives a line from (-5,5) to (17,-17), pushed
        // outward at both ends.
        float increase = this.guideIncrease / scale;
        if (increase > 0.0f) {
            float directionX = startX < endX ? 1.0f : -1.0f;
            float offsetX = directionX * increase;
            float extendedStartX = startX - offsetX;
            float extendedEndX = offsetX + endX;
            float directionY = startY < endY ? 1.0f : -1.0f;
            float offsetY = directionY * increase;
            startX = extendedStartX;
            startY -= offsetY;
            endX = extendedEndX;
            endY += offsetY;
        }
        this.guidePath.reset();
        this.guidePath.moveTo(startX, startY);
        this.guidePath.lineTo(endX, endY);
    }

    public void hideGuides() {
        this.guidePath.reset();
    }

    public void onDraw(Canvas canvas) {
        if (this.guidePath.isEmpty()) {
            return;
        }
        canvas.drawPath(this.guidePath, this.guidePaint);
    }

    public PointF snapToGuides(float startX, float startY, PointF point, float scale) {
        float snapAllowance = this.guideSnapAllowance / scale;
        // A zero allowance disables snapping and leaves the current path untouched.
        if (snapAllowance == 0.0f) {
            return point;
        }
        float deltaX = point.x - startX;
        float deltaY = point.y - startY;
        // Snap to the diagonal when the point is close to it.
        if (Math.abs(Math.abs(deltaX) - Math.abs(deltaY)) < snapAllowance) {
            // Both deltas take the larger magnitude with their own sign, and the point is changed
            // in place. Example: start (0,0), point (10,-12), allowance 3: the deltas differ by 2,
            // so the point becomes (12,-12). A delta of exactly 0 counts as negative.
            float max = Math.max(Math.abs(deltaX), Math.abs(deltaY));
            point.x = startX + (max * (deltaX > 0.0f ? 1.0f : -1.0f));
            point.y = startY + (max * (deltaY > 0.0f ? 1.0f : -1.0f));
            calculateGuidePath(startX, startY, point.x, point.y, scale);
        } else {
            this.guidePath.reset();
        }
        return point;
    }
}

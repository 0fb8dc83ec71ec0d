/*
 * Draws a closed polygon through the shape's points at the current page scale. Each draw copies
 * the points scaled by the given factor and rebuilds one reused path from them, either as cloud
 * arcs or as straight edges closed back to the first point. It fills the path when a fill paint is
 * given, strokes it only when there is a border, and then draws the measurement text with no
 * offset.
 */
package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/** A closed, filled outline through its points; a cloudy border draws clouds along it. */
public class PolygonShape extends BaseLineShape {
    @NonNull private final Path path = new Path();

    public PolygonShape() {
        this(Color.TRANSPARENT, Color.TRANSPARENT, 1f, 1f, BorderStylePreset.SOLID);
    }

    public PolygonShape(int color, int fillColor, float strokeWidth, float alpha, @NonNull BorderStylePreset borderStylePreset) {
        super(color, fillColor, strokeWidth, alpha, borderStylePreset);
    }

    @Override
    public void drawInner(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float scale) {
        List<PointF> scaledPoints = new ArrayList<>(points.size());
        for (PointF point : points) {
            scaledPoints.add(new PointF(point.x * scale, point.y * scale));
        }
        // The path is reused across draws, so it is cleared first; without this each frame would
        // add its outline to the last one's.
        path.reset();
        if (hasCloudyBorderEffect()) {
            CloudyBorderPathFactory.createCloudyBorderPathForPolygon(scaledPoints, unscaledBorderEffectIntensity * scale, path, true);
        } else {
            // Needs at least one point; a single point gives a path with no edges.
            path.moveTo(scaledPoints.get(0).x, scaledPoints.get(0).y);
            for (int i = 1; i < scaledPoints.size(); i++) {
                path.lineTo(scaledPoints.get(i).x, scaledPoints.get(i).y);
            }
            path.close();
        }
        if (fillPaint != null) {
            canvas.drawPath(path, fillPaint);
        }
        if (hasBorder()) {
            canvas.drawPath(path, strokePaint);
        }
        drawMeasurementTextOnShape(canvas, scale, 0f);
    }
}

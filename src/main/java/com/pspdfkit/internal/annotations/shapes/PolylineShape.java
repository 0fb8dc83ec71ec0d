/*
 * Draws an open line through the shape's points at the current page scale and caps both ends. Each
 * draw scales copies of the points, rebuilds a reused path as cloud arcs or straight segments, and
 * strokes it. It then draws the first line end at the first point, turned away from the second,
 * and the second line end at the last point, turned away from the one before it. Line-end size
 * comes from the stroke width and from the PDF-to-view matrix and page scale held by the base
 * shape, and the measurement text is drawn last with the line text offset.
 */
package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.measurements.MeasurementRenderValueHelpers;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.ArrayList;
import java.util.List;

/**
 * An open line through its points, with a line end (an arrow, a circle...) at each of its two ends.
 */
public class PolylineShape extends BaseLineShape {
    /** The line ends at the first and at the last point. */
    @NonNull private Pair<LineEndType, LineEndType> lineEnds;
    @NonNull private final Path path = new Path();
    @NonNull private final Matrix lineEndTransformation = new Matrix();

    public PolylineShape() {
        this(Color.TRANSPARENT, Color.TRANSPARENT, 1f, 1f, BorderStylePreset.SOLID, new Pair<>(LineEndType.NONE, LineEndType.NONE));
    }

    public PolylineShape(int color, int fillColor, float strokeWidth, float alpha, @NonNull BorderStylePreset borderStylePreset, @NonNull Pair<LineEndType, LineEndType> lineEnds) {
        super(color, fillColor, strokeWidth, alpha, borderStylePreset);
        this.lineEnds = lineEnds;
    }

    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        return lineEnds;
    }

    public void setLineEnds(@NonNull Pair<LineEndType, LineEndType> lineEnds) {
        this.lineEnds = lineEnds;
    }

    /** The points scaled to the drawing's scale. */
    @NonNull
    protected List<PointF> getScaledPoints(float scale) {
        // Copies each point, so scaling never changes the kept points; a scale of 2 turns (5, 3)
        // into (10, 6).
        List<PointF> scaledPoints = new ArrayList<>(points.size());
        for (PointF point : points) {
            scaledPoints.add(new PointF(point.x * scale, point.y * scale));
        }
        return scaledPoints;
    }

    @Override
    public void drawInner(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint, float scale) {
        List<PointF> scaledPoints = getScaledPoints(scale);
        path.reset();
        if (hasCloudyBorderEffect()) {
            // The last argument is false here, where the polygon passes true, and the plain path
            // below is likewise left open.
            CloudyBorderPathFactory.createCloudyBorderPathForPolygon(scaledPoints, unscaledBorderEffectIntensity * scale, path, false);
        } else {
            path.moveTo(scaledPoints.get(0).x, scaledPoints.get(0).y);
            for (int i = 1; i < scaledPoints.size(); i++) {
                path.lineTo(scaledPoints.get(i).x, scaledPoints.get(i).y);
            }
        }
        canvas.drawPath(path, strokePaint);
        // Needs at least two points; with exactly two, as in a line, last is 1, so each end uses
        // the other point as its previous one.
        int last = scaledPoints.size() - 1;
        drawLineEnd(canvas, (LineEndType) lineEnds.first, scaledPoints.get(0), scaledPoints.get(1), strokePaint, fillPaint, scale);
        drawLineEnd(canvas, (LineEndType) lineEnds.second, scaledPoints.get(last), scaledPoints.get(last - 1), strokePaint, fillPaint, scale);
        drawMeasurementTextOnShape(canvas, scale, MeasurementRenderValueHelpers.LINE_TEXT_OFFSET_PT);
    }

    /** Draws a line end at {@code end}, pointing away from {@code previous}. */
    private void drawLineEnd(@NonNull Canvas canvas, @Nullable LineEndType lineEndType, @NonNull PointF end, @NonNull PointF previous,
                             @NonNull Paint strokePaint, @Nullable Paint fillPaint, float scale) {
        if (lineEndType == null || lineEndType == LineEndType.NONE) {
            return;
        }
        float pdfLength = LineEndsDrawingHelper.getDefaultPdfLineEndLength(end, previous, getStrokeWidth());
        // The length is worked out in PDF points, turned into unscaled view size by the page's
        // matrix and scale, then multiplied by the draw scale, like the points.
        float length = TransformationUtils.getUnscaledViewSizeFromPdfPoints(pdfLength, pdfPointsToPageViewTransformation, currentPageScale) * scale;
        Path lineEndPath = LineEndsDrawingHelper.createLineEndPath(lineEndType, unscaledStrokeWidth * scale, length);
        // setRotate resets the matrix, so the reused field keeps nothing from the other end. The
        // angle is the direction from previous to end: previous (0,0) and end (0,10) give 90
        // degrees. The translation then moves the end shape, built around the origin, onto the
        // point.
        lineEndTransformation.setRotate((float) Math.toDegrees(Math.atan2(end.y - previous.y, end.x - previous.x)));
        lineEndTransformation.postTranslate(end.x, end.y);
        lineEndPath.transform(lineEndTransformation);
        // Filled line ends get the fill first, so the stroke drawn after it lies over its edge.
        if (fillPaint != null && LineEndsDrawingHelper.isLineEndFilled(lineEndType)) {
            canvas.drawPath(lineEndPath, fillPaint);
        }
        canvas.drawPath(lineEndPath, strokePaint);
    }
}

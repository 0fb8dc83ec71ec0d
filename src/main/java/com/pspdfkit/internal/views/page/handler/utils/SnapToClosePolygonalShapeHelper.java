/*
 * Draws an X-shaped hint at the last drawn point of a polygonal shape while snap-to-self is
 * enabled in the preferences. The cross is built in unscaled coordinates and then scaled onto the
 * canvas. The snapping threshold is exposed for callers that decide whether to close the shape.
 */
package com.pspdfkit.internal.views.page.handler.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.R;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.views.page.handler.styling.ShapeDrawingHelpersStyle;
import com.pspdfkit.preferences.PSPDFKitPreferences;

public final class SnapToClosePolygonalShapeHelper {
    public static final int $stable = 8;
    private final int crossShapeSize;
    /**
     * Receives the transformed copy of crossHintPath when scale is not 1.
     */
    private final Path crossScaledPath;
    private final Paint crossHintPaint;
    private final Path crossHintPath;
    private final PSPDFKitPreferences pspdfKitPreferences;
    private final ShapeDrawingHelpersStyle shapeDrawingHelpersStyle;
    /**
     * In pixels, from the same dimension the angular guides use.
     */
    private final int snappingThreshold;
    private final Matrix transformationMatrix;

    public SnapToClosePolygonalShapeHelper(Context context) {
        this.crossShapeSize = context.getResources().getDimensionPixelSize(R.dimen.pspdf__measurement_snapping_cross_size);
        this.crossHintPaint = new Paint();
        this.crossHintPath = new Path();
        this.transformationMatrix = new Matrix();
        this.crossScaledPath = new Path();
        this.snappingThreshold = context.getResources().getDimensionPixelSize(R.dimen.pspdf__measurement_snapping_threshold);
        this.shapeDrawingHelpersStyle = new ShapeDrawingHelpersStyle(context);
        this.pspdfKitPreferences = PSPDFKitPreferences.get(context);
        this.crossHintPaint.setColor(this.shapeDrawingHelpersStyle.getHelperLineColor());
        this.crossHintPaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.pspdf__shape_drawing_helpers_width));
        this.crossHintPaint.setStyle(Paint.Style.STROKE);
    }

    public final int getSnappingThreshold() {
        return this.snappingThreshold;
    }

    public final Boolean isSnapToSelfEnabled() {
        return this.pspdfKitPreferences.isSnapToSelfEnabled();
    }

    public final void onDraw(Canvas canvas, PointF lastDrawnPoint, float scale) {
        if (!this.pspdfKitPreferences.isSnapToSelfEnabled()) {
            return;
        }
        this.crossHintPath.reset();
        this.crossScaledPath.reset();
        // Half the cross size in unscaled coordinates, so the cross keeps its size on screen.
        float halfSize = this.crossShapeSize / scale;
        this.crossHintPath.moveTo(lastDrawnPoint.x - halfSize, lastDrawnPoint.y - halfSize);
        this.crossHintPath.lineTo(lastDrawnPoint.x + halfSize, lastDrawnPoint.y + halfSize);
        this.crossHintPath.moveTo(lastDrawnPoint.x + halfSize, lastDrawnPoint.y - halfSize);
        this.crossHintPath.lineTo(lastDrawnPoint.x - halfSize, lastDrawnPoint.y + halfSize);
        // At scale 1 the unscaled path is drawn directly, skipping the transform.
        if (scale == 1.0f) {
            canvas.drawPath(this.crossHintPath, this.crossHintPaint);
            return;
        }
        // Example: cross size 12, scale 2, point (50,40). The unscaled arms span (44,34) to
        // (56,46); after scaling they span (88,68) to (112,92), reaching 12 pixels each side on
        // screen.
        this.transformationMatrix.setScale(scale, scale);
        DrawingUtils.transformPath(this.crossHintPath, this.crossScaledPath, this.transformationMatrix);
        canvas.drawPath(this.crossScaledPath, this.crossHintPaint);
    }
}

package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.shapes.helpers.RoundedRectPathFactory;
import com.pspdfkit.internal.utilities.DrawingUtils;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.measurements.MeasurementHelpersKt;
import com.pspdfkit.internal.utilities.measurements.MeasurementLabelValue;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.Arrays;
import java.util.List;

import java.lang.IllegalStateException;

/**
 * Rectangle or ellipse shape built from a drag. rect holds the sorted bounds before pageScale is
 * applied, and drawInner scales the path by pageScale only at draw time.
 */
public class SimpleShape extends BorderShape {

    private static final float DEFAULT_MIN_PDF_SIZE = 32f;

    public enum Type {
        SQUARE,
        CIRCLE
    }

    @NonNull
    private final Type type;

    @NonNull
    private final RectF rect = new RectF();
    @NonNull
    private final Path path = new Path();
    @NonNull
    private final Path scaledPath = new Path();
    @NonNull
    private final Matrix pathTransformation = new Matrix();
    @NonNull
    private final RectF drawnRect = new RectF();

    /**
     * -1 marks that no drag start has been recorded yet. addPoint treats either coordinate being
     * -1 as unset.
     */
    private float startX = -1f;
    private float startY = -1f;

    /**
     * Set to true once rect is first assigned by addPoint or setRect. Nothing in this class sets
     * it back to false.
     */
    private boolean isValidShape = false;

    @NonNull
    private final Rect reuseRect = new Rect();

    public SimpleShape(@NonNull Type type) {
        this(Color.TRANSPARENT, Color.TRANSPARENT, 1f, 1f, BorderStylePreset.SOLID, type);
    }

    public SimpleShape(int color, int fillColor, float thickness, float borderEffectIntensity, @NonNull BorderStylePreset borderPreset, @NonNull Type type) {
        super(color, fillColor, thickness, borderEffectIntensity, borderPreset);
        this.type = type;
    }

    /**
     * Draw the measurement text on the shape.
     * This method has to be used when shape is being drawn.
     *
     * @param textToDraw The text to be drawn on the shape.
     * @param canvas Canvas in which the text is drawn.
     * @param scale The scale to draw the text.
     */
    private void drawMeasurementTextOnShape(@Nullable String textToDraw, @NonNull Canvas canvas, float scale) {
        // Check if text should be shown
        if (measurementTextPaint == null || measurementProperties == null) {
            return;
        }

        // Return if no text to be drawn
        if (textToDraw == null) {
            return;
        }

        canvas.save();

        // Scale text in drawing
        if (scale != 1f) {
            // Matrix to increase the size of the Canvas
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            canvas.concat(matrix);
        }

        // Update the text size
        updateMeasurementTextSize();

        // Scale the measurement text (paint) to fit inside shape
        scaleTextSizeToFitInsideShape(textToDraw, measurementTextPaint);

        // Vertical padding from line to text to be drawn above not on the line
        float textVerticalPadding = TransformationUtils.getUnscaledViewSizeFromPdfPoints(1f, pdfPointsToPageViewTransformation, currentPageScale);

        // Get center of the shape in which text is drawn
        final float centerX = rect.centerX();
        final float centerY = rect.centerY();

        // drawText positions text by its baseline, so adding half the text size centres the text
        // vertically, less the 1 PDF point padding. For example, size 20 and padding 2 put the
        // baseline 8 below the centre.
        final float baselineRelativeToCenter = (measurementTextPaint.getTextSize() / 2) - textVerticalPadding;
        canvas.drawText(textToDraw, centerX, centerY + baselineRelativeToCenter, measurementTextPaint);

        canvas.restore();
    }

    private void drawOutlinePath(@NonNull Canvas canvas, @NonNull Path path, @NonNull Paint strokePaint, @Nullable Paint fillPaint) {
        if (!hasBorder()) {
            return;
        }
        // With a fill and alpha, the stroke area is cleared first so the translucent stroke does
        // not blend over the fill. This relies on the layer saved in drawInner. The xfermode is
        // reset afterwards so the caller's paint is left as it was.
        if (fillPaint != null && hasAlpha()) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPath(path, strokePaint);
            strokePaint.setXfermode(null);
        }
        canvas.drawPath(path, strokePaint);
    }

    /**
     * Function to check if given text fits inside the shape
     *
     * @param text Text to check
     * @param paint Paint of the text
     * @param verticalPadding Padding so text does not touch the drawing (subtracted from width and height)
     * @return True if text fits inside shape
     */
    private boolean fitsInsideShape(@NonNull String text, @NonNull Paint paint, float verticalPadding) {
        final Rect textBounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Add a padding.
        return rect.width() - verticalPadding > textBounds.width() &&
                rect.height() - verticalPadding > textBounds.height();
    }

    /**
     * Function to scale text size to fit inside the shape.
     *
     * @param text The text to scale size.
     * @param paint Paint of the text to scale.
     */
    private void scaleTextSizeToFitInsideShape(@NonNull String text, @NonNull Paint paint) {
        if (paint == null || text == null) {
            return;
        }

        // 7 PDF points of padding for each side
        final float textPadding = TransformationUtils.getUnscaledViewSizeFromPdfPoints(7f, pdfPointsToPageViewTransformation, currentPageScale);

        // Both sides have padding (7 PDF points) and the stroke width which need to be taken into account.
        final float padding = (textPadding * 2) + (unscaledStrokeWidth * 2);

        float textSize = paint.getTextSize();

        boolean fitsInside = fitsInsideShape(text, paint, padding);

        // Shrinks in 0.1 steps until the text fits or the size drops below 1. This changes the
        // shared paint's text size, which is why drawMeasurementTextOnShape calls
        // updateMeasurementTextSize before fitting.
        while (!fitsInside && textSize >= 1f) {
            textSize = textSize - 0.1f;
            paint.setTextSize(textSize);

            // Update boolean for while loop
            fitsInside = fitsInsideShape(text, paint, padding);
        }
    }

    @Override
    public void addPoint(@NonNull PointF point, @NonNull Matrix documentMatrix, float pageScale) {
        // The first point only records the drag start; no rect exists until the second point.
        if (startX == -1 || startY == -1) {
            startX = point.x;
            startY = point.y;
            return;
        }

        // Both sizes are converted to view units and divided by pageScale, so they match the
        // unscaled rect.
        final float minPdfSize = TransformationUtils.convertPdfSizeToViewSize(DEFAULT_MIN_PDF_SIZE, documentMatrix) / pageScale;
        final float lineWidth = TransformationUtils.convertPdfSizeToViewSize(getStrokeWidth(), documentMatrix) / pageScale;

        float minSize = lineWidth;
        if (hasCloudyBorderEffect()) {
            minSize += CloudyBorderPathFactory.getArcRadius(unscaledBorderEffectIntensity);
        }
        // The minimum covers the stroke, plus the cloud arc on both sides, and never drops below
        // 32 PDF points. With an identity matrix, scale 1 and stroke 3, this is max(6, 32) = 32.
        minSize = Math.max(minSize * 2, minPdfSize);

        float newSizeX = point.x - startX;
        float newSizeY = point.y - startY;

        // If the drag is below the minimum on either axis, the rect is enlarged to the minimum in
        // the drag's direction, but only before the shape first becomes valid. After that, small
        // drags keep the previous rect.
        if (Math.abs(newSizeX) < minSize || Math.abs(newSizeY) < minSize) {
            // Shape is too small so we enlarge square to min size in direction of drag
            if (!isValidShape) {
                float scaleX = newSizeX < 0 ? -1f : 1f;
                float scaleY = newSizeY < 0 ? -1f : 1f;
                rect.set(startX, startY, startX + (scaleX * minSize), startY + (scaleY * minSize));
                rect.sort();
                isValidShape = true;
            }
        } else {
            rect.set(startX, startY, point.x, point.y);
            rect.sort();
            isValidShape = true;
        }

        // Update text.
        updateMeasurementValueText();
    }

    @Override
    public void drawInner(@NonNull Canvas canvas, @NonNull Paint outlinePaint, @Nullable Paint fillPaint, float pageScale) {
        // An empty rect draws nothing, not even the measurement text.
        if (rect.width() <= 0 || rect.height() <= 0) {
            return;
        }

        path.reset();

        drawnRect.set(rect);
        // Insets by half the stroke so the stroke stays within rect. If that collapses an axis, an
        // inset of size - 1 grows it back. For example, a width of 0 becomes 2.
        drawnRect.inset(unscaledStrokeWidth / 2, unscaledStrokeWidth / 2);
        if (drawnRect.width() <= 0) {
            drawnRect.inset(drawnRect.width() - 1, 0);
        }
        if (drawnRect.height() <= 0) {
            drawnRect.inset(0, drawnRect.height() - 1);
        }
        drawnRect.sort();

        if (type == Type.CIRCLE) {
            if (hasCloudyBorderEffect()) {
                CloudyBorderPathFactory.createCloudyBorderPathForEllipse(drawnRect, unscaledBorderEffectIntensity, path);
            } else {
                RoundedRectPathFactory.createRoundedRectPath(drawnRect, drawnRect.width() / 2, drawnRect.height() / 2, path);
            }
        } else if (type == Type.SQUARE) {
            if (hasCloudyBorderEffect()) {
                CloudyBorderPathFactory.createCloudyBorderPathForRectangle(drawnRect, unscaledBorderEffectIntensity, path);
            } else {
                RoundedRectPathFactory.createRoundedRectPath(drawnRect, 0, 0, path);
            }
        } else {
            throw new IllegalStateException("Shape type is not implemented: " + type);
        }

        // Alpha shapes draw into a layer limited to the clip bounds, or to the whole canvas if
        // there is no clip. This way the CLEAR pass erases only this shape's fill, not the page
        // beneath it.
        int saveCount = canvas.save();
        if (hasAlpha()) {
            // When alpha components of fill and border overlap we clear the path with PorterDuff Xfer mode
            // on a separate layer and when fill/border with alpha is drawn on a separate layer so
            // the layer still has alpha.
            if (canvas.getClipBounds(reuseRect)) {
                canvas.saveLayer(reuseRect.left, reuseRect.top, reuseRect.right, reuseRect.bottom, null);
            } else {
                canvas.saveLayer(0f, 0f, canvas.getWidth(), canvas.getHeight(), null);
            }
        }

        // path stays unscaled so it can be rebuilt from rect. Only the copy in scaledPath carries
        // pageScale.
        if (pageScale != 1f) {
            pathTransformation.setScale(pageScale, pageScale);
            DrawingUtils.transformPath(path, scaledPath, pathTransformation);

            if (fillPaint != null) {
                canvas.drawPath(scaledPath, fillPaint);
            }

            drawOutlinePath(canvas, scaledPath, outlinePaint, fillPaint);
        } else {
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }

            drawOutlinePath(canvas, path, outlinePaint, fillPaint);
        }

        // The text is drawn after the layer is restored, so it sits over the composited shape.
        canvas.restoreToCount(saveCount);

        drawMeasurementTextOnShape(measurementDisplayText, canvas, pageScale);
    }

    @NonNull
    public RectF getRect() {
        return rect;
    }

    @NonNull
    public Type getType() {
        return type;
    }

    @Override
    public boolean isShapeValid() {
        return isValidShape;
    }

    /**
     * Sorts the corners and marks the shape valid, but does not refresh the measurement text.
     */
    public void setRect(float left, float top, float right, float bottom) {
        rect.set(left, top, right, bottom);
        rect.sort();
        isValidShape = true;
    }

    public void setRect(@NonNull RectF rect) {
        this.setRect(rect.left, rect.top, rect.right, rect.bottom);
    }

    /**
     * Update the measurement label text of the SimpleShape.
     *
     * @note This method should be called every time the shape is changed and redrawn.
     */
    @Override
    public void updateMeasurementValueText() {
        // Check if text should be shown.
        if (measurementProperties == null) {
            return;
        }

        // A zero or negative page scale is skipped because it divides the scale below.
        if (currentPageScale <= 0) {
            return;
        }

        final MeasurementLabelValue labelValue;
        switch (type) {
            case SQUARE: {
                List<PointF> pointList = Arrays.asList(
                        new PointF(rect.left, rect.top),
                        new PointF(rect.right, rect.top),
                        new PointF(rect.right, rect.bottom),
                        new PointF(rect.left, rect.bottom));
                labelValue = MeasurementHelpersKt.viewPointsToMeasurementLabelValue(measurementProperties, currentPageScale, pointList, pdfPointsToPageViewTransformation);
                break;
            }
            case CIRCLE: {
                // Converts rect from unscaled view units to PDF size using only the X scale, for
                // both axes. For example, a matrix X scale of 2 with pageScale 1 turns a 100-wide
                // rect into 50.
                final float scale = TransformationUtils.getScaleXFromPdfTransformationMatrix(pdfPointsToPageViewTransformation) / currentPageScale;
                labelValue = MeasurementHelpersKt.circleSizeToAreaLabelValue(
                        measurementProperties,
                        rect.width() / scale,
                        rect.height() / scale);
                break;
            }
            default:
                labelValue = null;
        }
        // A null label leaves the previous text in place.
        if (labelValue != null) {
            measurementDisplayText = labelValue.getLabel();
        }
    }
}

package com.pspdfkit.internal.annotations.shapes;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.Modules;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;

/**
 * Shared state for drawable shapes: colors, separate alphas, stroke width in PDF points, the
 * PDF-to-view matrix and the measurement label.
 */
public abstract class BaseShape implements Shape {

    private DrawingProgress drawingProgress = DrawingProgress.IN_PROGRESS;

    /**
     * Stays -1 until setCurrentPageScaleAndMatrix runs; subclasses wait for a positive value
     * before measuring.
     */
    @IntRange(from = -1) protected float currentPageScale = -1;

    @NonNull
    protected Matrix pdfPointsToPageViewTransformation = new Matrix();

    private boolean transformationMatrixInitialised = false;


    @Nullable
    protected Paint measurementTextPaint = null;

    @Nullable
    protected MeasurementProperties measurementProperties = null;

    private boolean showMeasurementText = true;
    /**
     * This is the current value that will be shown on the measurement text. The value and unit is a result of the calculation for the current state of the shape.
     * It should be handled accordingly by its subclass.
     */
    @Nullable
    protected String measurementDisplayText = null;

    /** The main color and alpha of the shape in the GUI. Transparent shapes may still retain a color. In order to not draw the border, set the alpha to eg. 0. */
    private int color;
    /** The fill color and alpha of the shape in the GUI. Transparent shapes may still retain a color. In order to not draw the fill, set the alpha to eg. 0. */
    private int fillColor;
    /** The <strong>effective</strong> alpha of the border, set explicitly so it can be set independently of the {@link #color}. */
    private float strokeAlpha;
    /** The <strong>effective</strong> alpha of the fill, set explicitly so it can be set independently of the {@link #fillColor}. */
    private float fillAlpha;
    /** Defines the width of the border line; given in PDF point scale. */
    private float strokeWidth;

    /**
     * The default size dimension for any coordinate that was not set.
     */
    public static final int COORDINATE_NOT_SET = -1;

    /**
     * Instantiates base shape with given colors, stroke width and border line alpha.
     *
     * @param color       defines primary color of the shape,
     *                    so it doesn't have to be transparent to be visible (e.g. outline/border of the shape)
     * @param fillColor   defines fill color of the shape
     * @param strokeWidth specifies stroke width (line thickness) of the border line
     */
    public BaseShape(int color, int fillColor, float strokeWidth, float borderLineAlpha) {
        this.color = color;
        this.fillColor = fillColor;
        this.strokeAlpha = borderLineAlpha;
        // Both alphas start from the border alpha; setAlpha can split them later.
        this.fillAlpha = borderLineAlpha;
        this.strokeWidth = strokeWidth;
    }

    /** Provides the default drawing paint for the concrete shape. */
    @NonNull public static Paint getDefaultPaint() {
        Paint shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setDither(true);
        shapePaint.setStyle(Style.STROKE);
        return shapePaint;
    }

    /** Provides the default fill paint for the concrete shape. */
    public static Paint getDefaultFillPaint() {
        Paint shapePaint = new Paint();
        shapePaint.setAntiAlias(true);
        shapePaint.setDither(true);
        shapePaint.setStyle(Style.FILL);
        return shapePaint;
    }

    /**
     * Returns true when either the scale or the matrix changed. Drawing params and label size are
     * recomputed only on the first call or when the matrix changes, not when only the scale
     * changes.
     */
    @Override
    public boolean setCurrentPageScaleAndMatrix(float currentPageScale, @NonNull Matrix pdfPointsToPageViewTransformation) {
        boolean scaleChanged = false;

        if (this.currentPageScale != currentPageScale) {
            this.currentPageScale = currentPageScale;
            scaleChanged = true;
        }

        // Until the matrix has been initialised once, a change is always reported.
        if (!transformationMatrixInitialised || !this.pdfPointsToPageViewTransformation.equals(pdfPointsToPageViewTransformation)) {
            transformationMatrixInitialised = true;
            // The values are copied into the shape's own matrix, so later edits to the caller's
            // matrix are not seen.
            this.pdfPointsToPageViewTransformation.set(pdfPointsToPageViewTransformation);
            calculateDrawingParams();
            updateMeasurementTextSize();
            return true;
        }
        return scaleChanged;
    }

    /**
     * Updates the stroke and fill paint instances,
     * so that they apply GUI changes (e.g. color changes).
     */
    public void updatePaint(@NonNull Paint strokePaint, @Nullable Paint fillPaint, float additionalScale) {
        strokePaint.setColor(color);
        // Alphas are kept as 0..1 and scaled to 0..255, so 0.5 becomes Math.round(127.5) = 128.
        strokePaint.setAlpha(Math.round(strokeAlpha * 0xFF));
        if (fillPaint != null) {
            fillPaint.setColor(fillColor);
            // A transparent fill keeps the zero alpha from setColor instead of taking fillAlpha.
            if (fillColor != Color.TRANSPARENT) {
                fillPaint.setAlpha(Math.round(fillAlpha * 0xFF));
            }
        }

        // Update line thickness.
        strokePaint.setStrokeWidth(TransformationUtils.convertPdfSizeToViewSize(getStrokeWidth(), pdfPointsToPageViewTransformation) / additionalScale);

        // The label follows the stroke color and alpha. A hidden label is given alpha 0 rather
        // than being skipped.
        if (measurementTextPaint != null) {
            measurementTextPaint.setColor(strokePaint.getColor());
            if (showMeasurementText) {
                measurementTextPaint.setAlpha(strokePaint.getAlpha());
            } else {
                measurementTextPaint.setAlpha(0);
            }
        }
    }

    @NonNull
    @Override
    public DrawingProgress getDrawingProgress() {
        // Progress is read and written under the same lock, so another thread sees the latest
        // value.
        synchronized (this) {
            return drawingProgress;
        }
    }

    /**
     * Recalculates any drawing parameters. It is called when the transformation matrix
     * or the stroke width changes.
     */
    public void calculateDrawingParams() {}

    /** Inner drawing method, called by draw and drawUnscaled once the paints are updated. */
    public abstract void drawInner(@NonNull Canvas canvas,
                                   @NonNull Paint strokePaint,
                                   @Nullable Paint fillPaint,
                                   float additionalScale);

    @Override
    public final void draw(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint) {
        if (!shouldDraw()) {
            return;
        }

        updatePaint(strokePaint, fillPaint, 1.0f);
        // draw keeps the paints at view size and hands the page scale to drawInner; drawUnscaled
        // swaps the two scales.
        drawInner(canvas, strokePaint, fillPaint, currentPageScale);
    }

    @Override
    public final void drawUnscaled(@NonNull Canvas canvas, @NonNull Paint strokePaint, @Nullable Paint fillPaint) {
        if (!shouldDraw()) {
            return;
        }

        updatePaint(strokePaint, fillPaint, currentPageScale);
        drawInner(canvas, strokePaint, fillPaint, 1.0f);
    }

    public int getColor() {
        return color;
    }

    public int getFillColor() {
        return fillColor;
    }

    public float getFillAlpha() {
        return fillAlpha;
    }

    public float getStrokeAlpha() {
        return strokeAlpha;
    }

    public boolean hasAlpha() {
        return strokeAlpha < 1f || fillAlpha < 1f;
    }

    @Override
    public void hide() {
        // Only the alphas drop to 0; colors are kept, so setAlpha can show the shape again.
        setAlpha(0f, 0f);
    }

    /** Returns true if the value was actually different and was properly updated. */
    public boolean setAlpha(float strokeAlpha, float fillAlpha) {
        // Uses exact float comparison, so any different value counts as a change.
        if (this.strokeAlpha == strokeAlpha && this.fillAlpha == fillAlpha) {
            return false;
        }

        this.strokeAlpha = strokeAlpha;
        this.fillAlpha = fillAlpha;

        return true;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
    }

    /**
     * Updates drawing progress value.
     */
    @Override
    public void setDrawingProgress(@NonNull DrawingProgress drawingProgress) {
        synchronized (this) {
            this.drawingProgress = drawingProgress;
        }
    }

    /**
     * Specifies stroke width (line thickness) of the border line in points in PDF coordinate
     * space.
     * <p>
     * Called in order to update this property in the GUI.
     */
    public void setStrokeWidth(float width) {
        // Setting the same width does not trigger calculateDrawingParams.
        if (this.strokeWidth != width) {
            this.strokeWidth = width;
            calculateDrawingParams();
        }
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean shouldDraw() {
        return true;
    }

    public boolean showMeasurementText(boolean show) {
        if (show != showMeasurementText) {
            // The label is recomputed before the flag changes. Returns true only when visibility
            // actually flips.
            updateMeasurementValueText();
            showMeasurementText = show;
            return true;
        }
        return false;
    }

    public void setMeasurementProperties(@NonNull MeasurementProperties measurementProperties) {
        // The paint is created once, on the first call, and reused for later properties.
        if (measurementTextPaint == null) {
            measurementTextPaint = new Paint();
            measurementTextPaint.setAntiAlias(true);
            measurementTextPaint.setDither(true);
            measurementTextPaint.setStyle(Style.FILL);
            measurementTextPaint.setTextAlign(Paint.Align.CENTER);
            measurementTextPaint.setTypeface(Modules.getSystemFontManager().getDefaultAnnotationFontBlocking().getDefaultTypeface());
        }

        // This is a reference comparison, so an equal but distinct instance still refreshes the
        // label.
        if (this.measurementProperties != measurementProperties) {
            this.measurementProperties = measurementProperties;
            updateMeasurementValueText();
        }
    }

    @Nullable
    public MeasurementProperties getMeasurementProperties() {
        return measurementProperties;
    }

    public void updateMeasurementValueText() {}

    public void updateMeasurementTextSize() {
        // No paint exists before setMeasurementProperties, so the size stays unset until then.
        if (measurementTextPaint == null) {
            return;
        }
        // The label size is fixed at 18 PDF points and converted with the current matrix and page
        // scale.
        final float textSizePdfPoints = 18f;
        float textSizeViewPoints = TransformationUtils.getUnscaledViewSizeFromPdfPoints(textSizePdfPoints, pdfPointsToPageViewTransformation, currentPageScale);
        measurementTextPaint.setTextSize(textSizeViewPoints);
    }

    @Nullable
    public String getMeasurementValueText() {
        return measurementDisplayText;
    }

    public void setMeasurementValueText(@Nullable String measurementValue) {
        this.measurementDisplayText = measurementValue;
    }
}

/*
 * Wraps a drawing shape and forwards drawing, point input, validity, progress, hiding, page scale
 * and measurement calls to it. Style moves in two directions. setAnnotation copies color, fill
 * color, stroke width and both alphas from an annotation into the shape and reports whether any of
 * them differed. updateAnnotationProperties copies the shape's color, fill color, alphas and
 * stroke width back into an annotation. createAnnotation returns null at this level.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.internal.annotations.shapes.BaseShape;
import com.pspdfkit.internal.annotations.shapes.Shape;
import com.pspdfkit.internal.utilities.measurements.MeasurementProperties;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public class BaseAnnotationShape<DrawingShape extends BaseShape> implements AnnotationShape {
    public static final int $stable = 0;

    /**
     * The wrapped shape that every forwarding method calls; subclasses reach it directly for
     * type-specific members such as point lists.
     */
    @NonNull
    protected final DrawingShape drawingShape;

    public BaseAnnotationShape(@NonNull DrawingShape shape) {
        this.drawingShape = shape;
    }

    @Override
    public void addPoint(@NonNull PointF point, @NonNull Matrix documentMatrix, float pageScale) {
        drawingShape.addPoint(point, documentMatrix, pageScale);
    }

    @Override
    public final void draw(@NonNull Canvas canvas, @NonNull Paint outlinePaint, @Nullable Paint fillPaint) {
        drawingShape.draw(canvas, outlinePaint, fillPaint);
    }

    @Override
    public final void drawUnscaled(@NonNull Canvas canvas, @NonNull Paint outlinePaint, @Nullable Paint fillPaint) {
        drawingShape.drawUnscaled(canvas, outlinePaint, fillPaint);
    }

    @Override
    @NonNull
    public final DrawingProgress getDrawingProgress() {
        return drawingShape.getDrawingProgress();
    }

    @Override
    public boolean isShapeValid() {
        return drawingShape.isShapeValid();
    }

    @Override
    public void hide() {
        drawingShape.hide();
    }

    @Override
    public final boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale) {
        return setAnnotation(annotation, matrix, pageScale, true);
    }

    @Override
    public boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale, boolean finish) {
        BooleanRef changed = new BooleanRef();
        // The int colors are boxed, and updateIfChanged compares them by value through
        // Intrinsics.areEqual, not by reference, so equal colors never count as a change.
        BaseAnnotationShape.updateIfChanged(changed, this.drawingShape.getColor(), annotation.getColor(), value -> applyColor(this, (Integer) value));
        BaseAnnotationShape.updateIfChanged(changed, this.drawingShape.getFillColor(), annotation.getFillColor(), value -> applyFillColor(this, (Integer) value));
        float borderWidth = getBorderWidth(annotation);
        BaseAnnotationShape.updateIfChanged(changed, this.drawingShape.getStrokeWidth(), borderWidth, value -> applyStrokeWidth(this, (Float) value));
        // setAlpha takes both the stroke and fill alpha at once, and its boolean result is used
        // directly as the change signal.
        if (this.drawingShape.setAlpha(annotation.getAlpha(), annotation.getFillAlpha())) {
            changed.element = true;
        }
        return changed.element;
    }

    private float getBorderWidth(Annotation annotation) {
        // Ink annotations carry their thickness as a line width rather than a border width, so the
        // source is chosen by annotation type. The cast depends on that INK check.
        if (annotation.getType() == AnnotationType.INK) {
            return ((InkAnnotation) annotation).getLineWidth();
        }
        return annotation.getBorderWidth();
    }

    @Override
    public Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float pageScale) {
        // At this level no annotation is produced, so callers receive null.
        return null;
    }

    @Override
    public boolean applyToAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale) {
        // Only color, fill color, alphas and border width are written here; the matrix and page
        // scale take no part at this level.
        return updateAnnotationProperties(annotation);
    }

    @Override
    public boolean showMeasurementText(boolean showText) {
        return drawingShape.showMeasurementText(showText);
    }

    @Nullable
    @Override
    public String getMeasurementText() {
        return drawingShape.getMeasurementValueText();
    }

    @Override
    public void setMeasurementProperties(@Nullable MeasurementProperties measurementProperties) {
        drawingShape.setMeasurementProperties(measurementProperties);
    }

    @Override
    public boolean isMeasurement() {
        // A shape counts as a measurement exactly when its drawing shape holds non-null
        // measurement properties.
        return drawingShape.getMeasurementProperties() != null;
    }

    @Override
    public boolean setCurrentPageScaleAndMatrix(float pageScale, @NonNull Matrix documentMatrix) {
        return drawingShape.setCurrentPageScaleAndMatrix(pageScale, documentMatrix);
    }

    /**
     * Each annotation property is compared with != and overwritten from the shape when it differs.
     * The result is true if at least one setter ran. Floats are compared exactly, so a stroke
     * width of 1.0 against 1.0000001 still triggers setBorderWidth.
     */
    public boolean updateAnnotationProperties(@NonNull Annotation annotation) {
        boolean changed = false;
        if (annotation.getColor() != drawingShape.getColor()) {
            annotation.setColor(drawingShape.getColor());
            changed = true;
        }
        if (annotation.getFillColor() != drawingShape.getFillColor()) {
            annotation.setFillColor(drawingShape.getFillColor());
            changed = true;
        }
        if (annotation.getAlpha() != drawingShape.getStrokeAlpha()) {
            annotation.setAlpha(drawingShape.getStrokeAlpha());
            changed = true;
        }
        if (annotation.getFillAlpha() != drawingShape.getFillAlpha()) {
            annotation.setFillAlpha(drawingShape.getFillAlpha());
            changed = true;
        }
        if (annotation.getBorderWidth() != drawingShape.getStrokeWidth()) {
            annotation.setBorderWidth(drawingShape.getStrokeWidth());
            changed = true;
        }
        return changed;
    }

    @Override
    public void setDrawingProgress(@NonNull DrawingProgress drawingProgress) {
        drawingShape.setDrawingProgress(drawingProgress);
    }

    /**
     * The updater runs only when the values differ, and the flag is only ever set to true, never
     * reset, so several calls on one flag add up to "anything changed". Intrinsics.areEqual also
     * treats two nulls as equal.
     */
    private static final <T> void updateIfChanged(BooleanRef changeFlag, T current, T newValue, Function1<T, Unit> updater) {
        if (!Intrinsics.areEqual(current, newValue)) {
            updater.invoke(newValue);
            changeFlag.element = true;
        }
    }

    /**
     * These public adapters return Unit so they can be used as Function1 lambdas. Each one
     * forwards to a private helper that calls the matching setter on the wrapped shape.
     */
    public static Unit applyColor(BaseAnnotationShape annotationShape, int newValue) {
        return applyColorToShape(annotationShape, newValue);
    }

    public static Unit applyFillColor(BaseAnnotationShape annotationShape, int newValue) {
        return applyFillColorToShape(annotationShape, newValue);
    }

    public static Unit applyStrokeWidth(BaseAnnotationShape annotationShape, float strokeWidth) {
        return applyStrokeWidthToShape(annotationShape, strokeWidth);
    }

    private static final Unit applyColorToShape(BaseAnnotationShape annotationShape, int newValue) {
        annotationShape.drawingShape.setColor(newValue);
        return Unit.INSTANCE;
    }

    private static final Unit applyFillColorToShape(BaseAnnotationShape annotationShape, int fillColor) {
        annotationShape.drawingShape.setFillColor(fillColor);
        return Unit.INSTANCE;
    }

    private static final Unit applyStrokeWidthToShape(BaseAnnotationShape annotationShape, float strokeWidth) {
        annotationShape.drawingShape.setStrokeWidth(strokeWidth);
        return Unit.INSTANCE;
    }
}

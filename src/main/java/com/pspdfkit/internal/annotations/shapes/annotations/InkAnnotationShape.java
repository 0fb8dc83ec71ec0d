/*
 * Wraps an ink drawing shape so that ink annotations can be shown and erased in view coordinates.
 * setAnnotation converts the annotation's PDF lines into view points through updateInkLines and
 * hands them to both the shape and a PreciseCurveEraser. eraseAt then edits only the eraser's
 * lines and sets eraserDirty, and syncLinesFromEraser, which rebuildPath calls, pushes the erased
 * lines into the shape. This class never creates or applies annotations: those methods return null
 * or false. Start time is taken at construction and end time each time progress is set to DONE.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.internal.annotations.shapes.ErasableShape;
import com.pspdfkit.internal.annotations.shapes.InkShape;
import com.pspdfkit.internal.annotations.shapes.Shape;
import com.pspdfkit.internal.annotations.shapes.helpers.PreciseCurveEraser;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.internal.utilities.Utilities;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnnotationErrorLogger;
import kotlin.jvm.internal.Intrinsics;

public final class InkAnnotationShape extends BaseAnnotationShape<InkShape> implements ErasableShape {
    public static final int $stable = 8;
    /**
     * Hash of the annotation lines last converted, compared against the incoming lines to skip
     * repeat conversions.
     */
    private int annotationLinesHashCode;
    private long endDrawingTime;
    /**
     * Set when the eraser has removed something that has not yet been pushed into the shape.
     */
    private boolean eraserDirty;
    private final long startDrawingTime;
    private final PreciseCurveEraser eraser = new PreciseCurveEraser();

    public InkAnnotationShape(int color, int fillColor, float borderWidth, float alpha, boolean pressureSensitive) {
        this(new InkShape(color, fillColor, borderWidth, alpha, pressureSensitive));
    }

    public InkAnnotationShape(boolean pressureSensitive) {
        // Colour, fill colour, width and alpha start at zero; only pressure sensitivity is chosen
        // by the caller.
        this(new InkShape(0, 0, 0.0f, 0.0f, pressureSensitive));
    }

    private InkAnnotationShape(InkShape inkShape) {
        super(inkShape);
        this.startDrawingTime = System.currentTimeMillis();
    }

    private final boolean updateInkLines(InkAnnotation annotation, Matrix modelToView, float scaleFactor) {
        List<List<PointF>> lines = (List) Utilities.listOrEmpty(annotation.getLines());
        int linesHashCode = lines.hashCode();
        // Skip the conversion when the annotation's lines are unchanged since the last sync.
        if (this.annotationLinesHashCode == linesHashCode) {
            return false;
        }
        this.annotationLinesHashCode = linesHashCode;
        // The copy of modelToView is post-scaled by 1/scaleFactor so PDF points land in view
        // coordinates at the current zoom; with a scaleFactor of 2, every converted coordinate is
        // halved after the model transform.
        Matrix viewToModelInv = new Matrix(modelToView);
        float viewScale = 1.0f / scaleFactor;
        viewToModelInv.postScale(viewScale, viewScale);
        ArrayList transformedPointList = new ArrayList(lines.size());
        boolean result = false;
        for (List<PointF> line : lines) {
            ArrayList transformedPoints = new ArrayList(line.size());
            for (PointF point : line) {
                PointF out = new PointF();
                TransformationUtils.convertPdfPointToViewPoint(point, out, viewToModelInv);
                transformedPoints.add(out);
            }
            transformedPointList.add(transformedPoints);
        }
        // The shape is updated and marked DONE only when the converted lines differ from its
        // current ones. The eraser always receives the new lines, so erasing works on the latest
        // annotation state.
        if (!Intrinsics.areEqual(getLines(), transformedPointList)) {
            ((InkShape) this.drawingShape).setLines(transformedPointList, modelToView, scaleFactor);
            setDrawingProgress(Shape.DrawingProgress.DONE);
            result = true;
        }
        this.eraser.setLines(transformedPointList);
        return result;
    }

    @Override
    public boolean applyToAnnotation(Annotation annotation, Matrix modelToView, float scale) {
        return false;
    }

    @Override
    public Annotation createAnnotation(int pageIndex, Matrix modelToView, float scale) {
        return null;
    }

    @Override
    public boolean eraseAt(float x, float y, float radius) {
        PointF erasePoint = new PointF(x, y);
        // Erasing changes only the eraser's lines; the shape keeps drawing its old path until
        // syncLinesFromEraser runs.
        boolean erased = this.eraser.eraseAt(erasePoint, radius);
        if (erased) {
            this.eraserDirty = true;
        }
        return erased;
    }

    public final float getAlpha() {
        return ((InkShape) this.drawingShape).getStrokeAlpha();
    }

    public final float getBorderWidth() {
        return ((InkShape) this.drawingShape).getStrokeWidth();
    }

    public final int getColor() {
        return ((InkShape) this.drawingShape).getColor();
    }

    public final long getEndDrawingTime() {
        return this.endDrawingTime;
    }

    public final int getFillColor() {
        return ((InkShape) this.drawingShape).getFillColor();
    }

    /**
     * Returns null when there are no lines or the first stroke is empty; otherwise returns the
     * first point of the first stroke, in view coordinates.
     */
    public final PointF getFirstPoint() {
        List<List<PointF>> lines = ((InkShape) this.drawingShape).getLines();
        if (lines.isEmpty() || lines.get(0).isEmpty()) {
            return null;
        }
        return lines.get(0).get(0);
    }

    public final List<List<PointF>> getLines() {
        return ((InkShape) this.drawingShape).getLines();
    }

    public final List<List<PointF>> getLinesInPdfCoordinates(Matrix modelToView, float scale) {
        List<List<PointF>> lines = ((InkShape) this.drawingShape).getLines();
        List<List<PointF>> result = new ArrayList<>(lines.size());
        for (List<PointF> lineInViewPoints : lines) {
            List<PointF> pointList = new ArrayList<>();
            for (PointF point : lineInViewPoints) {
                // Each view point is first multiplied by scale to undo the zoom and is then
                // converted to PDF through modelToView; with scale 0.5, a view point (200, 100)
                // becomes (100, 50) before conversion.
                pointList.add(new PointF(point.x * scale, point.y * scale));
            }
            TransformationUtils.convertViewPointsToPdfPoints(pointList, modelToView);
            result.add(pointList);
        }
        return result;
    }

    public final long getStartDrawingTime() {
        return this.startDrawingTime;
    }

    public final float getStrokeWidth() {
        return ((InkShape) this.drawingShape).getStrokeWidth();
    }

    public final boolean isDirty() {
        return ((InkShape) this.drawingShape).isDirty();
    }

    public final void rebuildPath() {
        // Pending eraser edits must reach the shape before the rebuild, or the rebuilt path would
        // still show erased segments.
        syncLinesFromEraser();
        ((InkShape) this.drawingShape).rebuildPath();
    }

    @Override
    public boolean setAnnotation(Annotation annotation, Matrix modelToView, float scale, boolean resetLastPoint) {
        // A dirty shape holds local strokes that no annotation has yet, so incoming annotation
        // data is ignored rather than allowed to overwrite them.
        if (((InkShape) this.drawingShape).isDirty()) {
            return false;
        }
        if (annotation instanceof InkAnnotation) {
            // Both the ink lines and the inherited properties are synced; the dirty flag is then
            // cleared because the shape now matches the annotation.
            boolean changed = updateInkLines((InkAnnotation) annotation, modelToView, scale) | super.setAnnotation(annotation, modelToView, scale, resetLastPoint);
            ((InkShape) this.drawingShape).clearDirty();
            return changed;
        }
        AnnotationErrorLogger.logError("setAnnotation is implemented only for InkAnnotations.");
        return false;
    }

    @Override
    public void setDrawingProgress(Shape.DrawingProgress drawingProgress) {
        super.setDrawingProgress(drawingProgress);
        if (drawingProgress == Shape.DrawingProgress.DONE) {
            this.endDrawingTime = System.currentTimeMillis();
        }
    }

    public final void syncLinesFromEraser() {
        if (!this.eraserDirty) {
            return;
        }
        ((InkShape) this.drawingShape).setLinesForErasing(this.eraser.getAnnotationPointLines());
        this.eraserDirty = false;
    }
}

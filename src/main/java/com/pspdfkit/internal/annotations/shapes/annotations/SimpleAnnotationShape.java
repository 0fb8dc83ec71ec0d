/*
 * Converts between a rectangle or ellipse drawing shape and a square or circle annotation. The
 * shape's rectangle is kept in unscaled view coordinates. Going to the annotation, it is
 * multiplied by the page scale and mapped to PDF coordinates with the page matrix. Coming back,
 * the annotation's PDF box is mapped to view coordinates and divided by the page scale. Styling
 * goes through updateAnnotationProperties from the base class.
 */
package com.pspdfkit.internal.annotations.shapes.annotations;

import android.graphics.Matrix;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;
import com.pspdfkit.internal.annotations.shapes.SimpleShape;
import com.pspdfkit.internal.utilities.TransformationUtils;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;
import com.pspdfkit.utils.PdfLog;

/**
 * Keeps a rectangle or ellipse shape and a square or circle annotation in step: the shape's
 * rectangle is the annotation's bounding box.
 */
public class SimpleAnnotationShape extends BorderAnnotationShape<SimpleShape> {
    public SimpleAnnotationShape(@NonNull SimpleShape simpleShape) {
        super(simpleShape);
    }

    public SimpleAnnotationShape(int color, int fillColor, float thickness, float alpha, @NonNull BorderStylePreset borderStylePreset, @NonNull SimpleShape.Type type) {
        this(new SimpleShape(color, fillColor, thickness, alpha, borderStylePreset, type));
    }

    /** The shape's rectangle in PDF coordinates. */
    @NonNull
    private RectF getRectInPdfCoordinates(@NonNull Matrix pdfToViewMatrix, float pageScale) {
        RectF rect = drawingShape.getRect();
        // Unscaled view to current view: at page scale 2 a left edge of 10 becomes 20, before the
        // matrix maps the rectangle to PDF in place.
        RectF pdfRect = new RectF(rect.left * pageScale, rect.top * pageScale, rect.right * pageScale, rect.bottom * pageScale);
        TransformationUtils.convertViewRectToPdfRect(pdfRect, pdfToViewMatrix);
        return pdfRect;
    }

    @Nullable
    @Override
    public Annotation createAnnotation(int pageIndex, @NonNull Matrix matrix, float pageScale) {
        if (!drawingShape.isShapeValid()) {
            return null;
        }
        RectF boundingBox = getRectInPdfCoordinates(matrix, pageScale);
        // The shape type picks the annotation: CIRCLE makes a circle annotation, any other type a
        // square one.
        Annotation annotation = drawingShape.getType() == SimpleShape.Type.CIRCLE
                ? new CircleAnnotation(pageIndex, boundingBox)
                : new SquareAnnotation(pageIndex, boundingBox);
        updateAnnotationProperties(annotation);
        return annotation;
    }

    @Override
    public boolean applyToAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale) {
        if (!(annotation instanceof SquareAnnotation || annotation instanceof CircleAnnotation)) {
            PdfLog.e("Nutri.AnnotationShape", "You need to pass a SquareAnnotation or CircleAnnotation to this shape.");
            return false;
        }
        boolean modified = false;
        RectF boundingBox = getRectInPdfCoordinates(matrix, pageScale);
        if (drawingShape.isShapeValid() && !boundingBox.equals(annotation.getBoundingBox())) {
            annotation.setBoundingBox(boundingBox);
            modified = true;
        }
        // The single | makes updateAnnotationProperties run even when the box already changed; the
        // box itself is only written for a valid shape whose PDF box differs.
        return modified | updateAnnotationProperties(annotation);
    }

    @Override
    public boolean setAnnotation(@NonNull Annotation annotation, @NonNull Matrix matrix, float pageScale, boolean finish) {
        boolean changed = super.setAnnotation(annotation, matrix, pageScale, finish);
        RectF viewRect = new RectF();
        TransformationUtils.convertPdfRectToViewRect(annotation.getBoundingBox(), viewRect, matrix);
        // Inverse of getRectInPdfCoordinates: a view left edge of 20 at page scale 2 is stored as
        // 10.
        viewRect.set(viewRect.left / pageScale, viewRect.top / pageScale, viewRect.right / pageScale, viewRect.bottom / pageScale);
        // An invalid shape always takes the annotation's rectangle, so a shape with no rectangle
        // yet picks it up even when the values match.
        if (!drawingShape.isShapeValid() || !viewRect.equals(drawingShape.getRect())) {
            drawingShape.setRect(viewRect);
            changed = true;
        }
        if (finish) {
            drawingShape.setDrawingProgress(DrawingProgress.DONE);
        }
        return changed;
    }
}

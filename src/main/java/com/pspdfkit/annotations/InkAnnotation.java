/*
 * Free-hand ink strokes, stored as a list of point lists under LINES. getLines and setLines
 * deep-copy through copy, so callers never hold the stored PointF objects. setLines also fits the
 * bounding box around every point of every line, grown by half the border width. When the box is
 * moved or resized, updateTransformationProperties maps each point from the old box into the new
 * one.
 */
package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents the <code>Ink</code> PDF annotation type: free-hand lines. Setting the lines fits the
 * bounding box around them; moving or resizing the box moves the lines with it.
 */
public class InkAnnotation extends Annotation {

    public InkAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public InkAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public InkAnnotation getCopy() {
        InkAnnotation a = new InkAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /** A copy of the lines, each a list of points. */
    @NonNull
    @SuppressWarnings("unchecked")
    public List<List<PointF>> getLines() {
        // A missing LINES value reads as no lines, and the result is always a fresh deep copy.
        List<List<PointF>> lines = propertyManager.get(AnnotationPropertyManager.LINES, List.class);
        return copy(lines == null ? new ArrayList<>() : lines);
    }

    public void setLines(@NonNull List<List<PointF>> lines) {
        List<List<PointF>> copy = copy(lines);
        propertyManager.set(AnnotationPropertyManager.LINES, copy);
        List<PointF> all = new ArrayList<>();
        for (List<PointF> line : copy) {
            all.addAll(line);
        }
        // With no points at all, the bounding box keeps its previous value.
        if (!all.isEmpty()) {
            propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, BaseLineAnnotation.boundingBoxOf(all, getBorderWidth()));
        }
    }

    @Override
    public void updateTransformationProperties(@NonNull RectF oldBoundingBox, @NonNull RectF newBoundingBox) {
        // getLines hands back a copy, so the points can be changed in place and then stored back.
        List<List<PointF>> lines = getLines();
        float oldWidth = oldBoundingBox.right - oldBoundingBox.left;
        float oldHeight = oldBoundingBox.top - oldBoundingBox.bottom;
        // An old box of zero width or height keeps scale 1 on that axis, which avoids dividing by
        // zero. Example: old left 0 and right 10, new left 5 and right 25, gives scaleX 2, so x 4
        // becomes 5 + 4 × 2 = 13.
        float scaleX = oldWidth == 0 ? 1f : (newBoundingBox.right - newBoundingBox.left) / oldWidth;
        float scaleY = oldHeight == 0 ? 1f : (newBoundingBox.top - newBoundingBox.bottom) / oldHeight;
        for (List<PointF> line : lines) {
            for (PointF point : line) {
                point.x = newBoundingBox.left + (point.x - oldBoundingBox.left) * scaleX;
                // Y is measured from the bottom edge, because in PDF coordinates the top is the
                // larger y.
                point.y = newBoundingBox.bottom + (point.y - oldBoundingBox.bottom) * scaleY;
            }
        }
        propertyManager.set(AnnotationPropertyManager.LINES, lines);
    }

    /** The width of the lines: the border width. */
    public float getLineWidth() {
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }

    @NonNull
    private static List<List<PointF>> copy(@NonNull List<List<PointF>> lines) {
        List<List<PointF>> copy = new ArrayList<>(lines.size());
        for (List<PointF> line : lines) {
            List<PointF> lineCopy = new ArrayList<>(line.size());
            for (PointF point : line) {
                lineCopy.add(new PointF(point.x, point.y));
            }
            copy.add(lineCopy);
        }
        return copy;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.INK;
    }
}

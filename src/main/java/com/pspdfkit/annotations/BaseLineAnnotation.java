package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the annotations made of points joined by lines (line, polyline, polygon). Setting the
 * points moves the bounding box around them; moving or resizing the bounding box moves the points
 * with it.
 */
public abstract class BaseLineAnnotation extends Annotation {

    public BaseLineAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public BaseLineAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    protected List<PointF> getPointsList() {
        List<PointF> points = propertyManager.get(AnnotationPropertyManager.POINTS, List.class);
        if (points == null) {
            return new ArrayList<>();
        }
        List<PointF> copy = new ArrayList<>(points.size());
        for (PointF point : points) {
            copy.add(new PointF(point.x, point.y));
        }
        return copy;
    }

    /** Sets the points (null clears them) and fits the bounding box around them. */
    public void setPoints(@Nullable List<PointF> points) {
        setPointsWithoutCoreSync(points);
    }

    public void setPointsWithoutCoreSync(@Nullable List<PointF> points) {
        List<PointF> copy = new ArrayList<>();
        if (points != null) {
            for (PointF point : points) {
                copy.add(new PointF(point.x, point.y));
            }
        }
        propertyManager.set(AnnotationPropertyManager.POINTS, copy);
        if (!copy.isEmpty()) {
            propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOf(copy, getBorderWidth()));
        }
    }

    /**
     * The smallest box holding the points, grown by half the border width on each side (PDF
     * coordinates: top is the larger y).
     */
    @NonNull
    static RectF boundingBoxOf(@NonNull List<PointF> points, float borderWidth) {
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE, top = -Float.MAX_VALUE, bottom = Float.MAX_VALUE;
        for (PointF point : points) {
            left = Math.min(left, point.x);
            right = Math.max(right, point.x);
            top = Math.max(top, point.y);
            bottom = Math.min(bottom, point.y);
        }
        float inset = borderWidth / 2f;
        return new RectF(left - inset, top + inset, right + inset, bottom - inset);
    }

    /** The stored bounding box, or, while none is stored, the box around the points. */
    @NonNull
    @Override
    public RectF getBoundingBox() {
        if (!propertyManager.containsKey(AnnotationPropertyManager.BOUNDING_BOX)) {
            List<PointF> points = getPointsList();
            if (!points.isEmpty()) {
                return boundingBoxOf(points, getBorderWidth());
            }
        }
        return super.getBoundingBox();
    }

    /** Moves and scales the points from the old bounding box into the new one. */
    @Override
    public void updateTransformationProperties(@NonNull RectF oldBoundingBox, @NonNull RectF newBoundingBox) {
        List<PointF> points = getPointsList();
        if (points.isEmpty()) {
            return;
        }
        float oldWidth = oldBoundingBox.right - oldBoundingBox.left;
        float oldHeight = oldBoundingBox.top - oldBoundingBox.bottom;
        float scaleX = oldWidth == 0 ? 1f : (newBoundingBox.right - newBoundingBox.left) / oldWidth;
        float scaleY = oldHeight == 0 ? 1f : (newBoundingBox.top - newBoundingBox.bottom) / oldHeight;
        for (PointF point : points) {
            point.x = newBoundingBox.left + (point.x - oldBoundingBox.left) * scaleX;
            point.y = newBoundingBox.bottom + (point.y - oldBoundingBox.bottom) * scaleY;
        }
        propertyManager.set(AnnotationPropertyManager.POINTS, points);
    }

    /** The width of the lines: the border width. */
    public float getLineWidth() {
        return getBorderWidth();
    }

    public void setLineWidth(float lineWidth) {
        setBorderWidth(lineWidth);
    }

    public void setLineStyle(@NonNull BorderStyle lineStyle) {
        setBorderStyle(lineStyle);
    }

    @NonNull
    public Pair<LineEndType, LineEndType> getLineEnds() {
        Pair<?, ?> ends = propertyManager.get(AnnotationPropertyManager.LINE_ENDS, Pair.class);
        if (ends == null) {
            return new Pair<>(LineEndType.NONE, LineEndType.NONE);
        }
        return new Pair<>((LineEndType) ends.first, (LineEndType) ends.second);
    }

    public void setLineEnds(@NonNull LineEndType start, @NonNull LineEndType end) {
        propertyManager.set(AnnotationPropertyManager.LINE_ENDS, new Pair<>(start, end));
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @NonNull
    static List<PointF> listOf(@NonNull PointF... points) {
        List<PointF> list = new ArrayList<>(points.length);
        Collections.addAll(list, points);
        return list;
    }
}

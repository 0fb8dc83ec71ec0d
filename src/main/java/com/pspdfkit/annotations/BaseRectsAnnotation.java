package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.AnnotationPreconditions;
import com.pspdfkit.internal.Quadrilateral;
import com.pspdfkit.internal.Quadrilaterals;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base annotation that can consist of one or multiple rectangular areas.
 */
public abstract class BaseRectsAnnotation extends Annotation {

    public BaseRectsAnnotation(int nativeId) {
        super(nativeId);
    }

    public BaseRectsAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /**
     * Get the list of rectangles that make up this annotation.
     * <p>
     * It is possible that this method will return an empty list.
     */
    public int getRectsCount() {
        return getRects().size();
    }

    /** The first count of the annotation's rectangles. */
    @NonNull
    public List<RectF> getRects(int count) {
        List<RectF> rects = getRects();
        return new ArrayList<>(rects.subList(0, Math.min(count, rects.size())));
    }

    @NonNull
    public List<RectF> getRects() {
        // Null from the internal store means no rectangles are set.
        final List<Quadrilateral> quadrilaterals = getInternal().getQuadrilaterals();

        // Callers get a new empty list rather than null, which keeps the @NonNull contract.
        if (quadrilaterals == null) {
            // Return an empty list.
            return new ArrayList<>();
        }

        return Quadrilaterals.toRects(quadrilaterals);
    }

    /**
     * These annotations are not resizable. This method will always return {@code false}.
     */
    @Override
    public boolean isResizable() {
        // Always false here, so every subclass reports itself as not resizable unless it overrides
        // this.
        return false;
    }

    /**
     * Update the list of rectangles that make up the annotation using a list of rectangular regions.
     * <p>
     * Every region is represented by left/top/right/bottom values.
     *
     * @param rects The region list that will be used to construct the annotation.
     */
    public void setRects(@NonNull List<RectF> rects) {
        AnnotationPreconditions.requireArgumentNotNull(rects, "rects", "Annotation rectangles may not be null.");
        // Elements are checked one by one before any conversion, and a null entry is reported
        // under the same "rects" name as a null list. An empty list passes both checks.
        for (RectF rect : rects) {
            AnnotationPreconditions.requireArgumentNotNull(rect, "rects", "Annotation rectangles may not contain a null element");
        }

        // The annotation stores quadrilaterals, so rectangles are converted on the way in here and
        // back again in getRects.
        getInternal().setQuadrilaterals(Quadrilaterals.fromRects(rects));
    }
}

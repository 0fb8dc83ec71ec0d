/*
 * Models a strike-out text markup annotation over one or more text rectangles. The list
 * constructor stores the rectangles and then a bounding box derived from that list. The other
 * constructor wraps an existing property manager, and getCopy builds a new annotation from it.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents the <code>StrikeOut</code> PDF annotation type.
 */
public class StrikeOutAnnotation extends TextMarkupAnnotation {
    public StrikeOutAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        setRects(rects);
        // Computed from the list just passed to setRects, so the bounding box follows the stored
        // rectangles.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public StrikeOutAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public StrikeOutAnnotation getCopy() {
        StrikeOutAnnotation a = new StrikeOutAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.STRIKEOUT;
    }
}

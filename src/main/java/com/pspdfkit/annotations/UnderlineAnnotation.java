/*
 * Models an underline text markup annotation over one or more text rectangles. The list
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
 * Represents the <code>Underline</code> PDF annotation type.
 */
public class UnderlineAnnotation extends TextMarkupAnnotation {
    public UnderlineAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        setRects(rects);
        // Computed from the list just passed to setRects, so the bounding box follows the stored
        // rectangles.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public UnderlineAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public UnderlineAnnotation getCopy() {
        UnderlineAnnotation a = new UnderlineAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.UNDERLINE;
    }
}

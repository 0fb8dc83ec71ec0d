/*
 * Models a squiggly text markup annotation over one or more text rectangles. The list constructor
 * stores the rectangles and then a bounding box derived from them. The other constructor wraps an
 * existing property manager, and getCopy builds a new annotation from it.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents the <code>Squiggly</code> PDF annotation type.
 */
public class SquigglyAnnotation extends TextMarkupAnnotation {
    public SquigglyAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        setRects(rects);
        // Derived from the same list that setRects stored, so the box and the rectangles come from
        // one input.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public SquigglyAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public SquigglyAnnotation getCopy() {
        SquigglyAnnotation a = new SquigglyAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SQUIGGLY;
    }
}

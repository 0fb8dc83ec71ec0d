/*
 * Highlight markup over one or more page rectangles. The constructor stores the rects and sets the
 * bounding box from them. getCopy builds a new instance on the same property manager.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

import java.util.List;

/**
 * Represents the <code>Highlight</code> PDF annotation type.
 */
public class HighlightAnnotation extends TextMarkupAnnotation {
    public HighlightAnnotation(int pageIndex, @NonNull List<RectF> rects) {
        super(pageIndex);
        setRects(rects);
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, boundingBoxOfRects(rects));
    }

    public HighlightAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public HighlightAnnotation getCopy() {
        // The copy is built on this property manager and flagged as new, then prepareForCopy
        // readies it as a copy.
        HighlightAnnotation a = new HighlightAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.HIGHLIGHT;
    }
}

package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.y0_2;

/**
 * Base of the annotations that are a shape drawn in their bounding box (square, circle).
 */
public abstract class ShapeAnnotation extends Annotation {

    public ShapeAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public ShapeAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }
}

package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.y0_2;

/**
 * An annotation of a type that has no class of its own; it is kept as it is.
 */
public class UnknownAnnotation extends Annotation {

    public UnknownAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.UNDEFINED;
    }
}

package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.jni.NativeAnnotationType;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * An annotation of a type that has no class of its own; it is kept as it is.
 */
public class UnknownAnnotation extends Annotation {

    @NonNull private final AnnotationType type;

    public UnknownAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        this(NativeAnnotationType.UNDEFINED, propertyManager, newAnnotation);
    }

    /** An annotation that keeps the engine's type it was read with. */
    public UnknownAnnotation(@NonNull NativeAnnotationType nativeType, @NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
        this.type = AnnotationType.values()[nativeType.ordinal()];
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return type;
    }
}

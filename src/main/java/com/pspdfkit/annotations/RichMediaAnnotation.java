/*
 * Models a rich media annotation. It can be created on a page with a bounding rectangle or wrapped
 * around an existing property manager, and it reports the RICHMEDIA type. Its state is kept in the
 * inherited property manager, so the constructors and getCopy only fill or reuse that store.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>RichMedia</code> PDF annotation type: embedded video or sound.
 */
public class RichMediaAnnotation extends Annotation {
    public RichMediaAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        // Stores a copy of rect, so later changes to the caller's RectF do not move the
        // annotation.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public RichMediaAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given media resource. */
    public RichMediaAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String resourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public RichMediaAnnotation getCopy() {
        // The copy is built from this annotation's property manager and flagged as new, and
        // prepareForCopy runs on it before it is returned.
        RichMediaAnnotation a = new RichMediaAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.RICHMEDIA;
    }
}

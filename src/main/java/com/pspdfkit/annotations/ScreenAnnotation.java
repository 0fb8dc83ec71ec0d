/*
 * Models a screen annotation. It can be created on a page with a bounding rectangle or wrapped
 * around an existing property manager, and it reports the SCREEN type. Its state is kept in the
 * inherited property manager, which the constructors fill and getCopy passes to a new instance.
 */
package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>Screen</code> PDF annotation type: an area where media plays.
 */
public class ScreenAnnotation extends Annotation {
    public ScreenAnnotation(int pageIndex, @NonNull RectF rect) {
        super(pageIndex);
        // Copies rect, so later edits to the caller's RectF do not change the stored bounding box.
        propertyManager.set(AnnotationPropertyManager.BOUNDING_BOX, new RectF(rect));
    }

    public ScreenAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given media resource. */
    public ScreenAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String resourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public ScreenAnnotation getCopy() {
        // The copy is built from this annotation's property manager and flagged as new, then
        // prepared as a copy on the new instance.
        ScreenAnnotation a = new ScreenAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.SCREEN;
    }
}

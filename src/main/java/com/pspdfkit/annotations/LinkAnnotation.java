package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.annotations.actions.Action;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents a <code>Link</code> PDF annotation type.
 */

public class LinkAnnotation extends Annotation {

    public LinkAnnotation(int nativeId) {
        super(nativeId);
    }

    public LinkAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    @Override
    public void setFillColor(int fillColor) {
        super.setFillColor(fillColor);
    }

    /**
     * Gets the {@link com.pspdfkit.annotations.actions.Action} associated to this link annotation.
     */
    @Nullable
    public Action getAction() {
        // Nullable, so callers must handle a link that has no action.
        return getInternal().getAction();
    }

    /**
     * Sets an {@link com.pspdfkit.annotations.actions.Action} to associate to this link annotation.
     */
    public void setAction(@Nullable Action action) {
        // Null is accepted and passed on as is.
        getInternal().setAction(action);
    }

    /**
     * Left empty, so moving or resizing a link changes none of its properties here, whatever the
     * old and new boxes are.
     */
    @Override
    public void updateTransformationProperties(RectF oldBoundingBox, RectF newBoundingBox) {
        // Nothing to update.
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.LINK;
    }

}

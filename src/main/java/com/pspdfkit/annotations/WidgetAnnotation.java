package com.pspdfkit.annotations;

import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.internal.model.InternalPdfDocument;
import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Represents the <code>Widget</code> PDF annotation type: the view of a form field on a page.
 */
public class WidgetAnnotation extends Annotation {

    public WidgetAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** An annotation of the engine's that carries the given image resource (its appearance is drawn by the engine). */
    public WidgetAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation, @Nullable String imageResourceId) {
        this(propertyManager, newAnnotation);
    }

    @NonNull
    @Override
    public WidgetAnnotation getCopy() {
        WidgetAnnotation a = new WidgetAnnotation(propertyManager, true);
        a.getInternal().prepareForCopy();
        return a;
    }

    /** The form element that this widget shows, or null when the annotation is in no document or no form field holds it. */
    @Nullable
    public FormElement getFormElement() {
        InternalPdfDocument document = getInternalDocument();
        return document == null ? null : document.getFormProvider().getFormElementForAnnotation(this);
    }

    /** Form fields are moved by editing the form, not as annotations. */
    @Override
    public boolean isResizable() {
        return false;
    }

    @NonNull
    @Override
    public AnnotationType getType() {
        return AnnotationType.WIDGET;
    }
}

package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.annotations.properties.AnnotationPropertyManager;

/**
 * Base of the annotations that mark text (highlight, underline, strike-out, squiggly) over the
 * rectangles of that text.
 */
public abstract class TextMarkupAnnotation extends BaseRectsAnnotation {

    public TextMarkupAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public TextMarkupAnnotation(@NonNull AnnotationPropertyManager propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** The text that the markup covers, as it was marked; empty when not known. */
    @NonNull
    public String getHighlightedText() {
        return propertyManager.get(AnnotationPropertyManager.HIGHLIGHTED_TEXT, String.class, "");
    }

    public void setHighlightedText(@NonNull String highlightedText) {
        propertyManager.set(AnnotationPropertyManager.HIGHLIGHTED_TEXT, highlightedText);
    }
}

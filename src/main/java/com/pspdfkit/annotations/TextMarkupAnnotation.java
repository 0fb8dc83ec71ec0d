package com.pspdfkit.annotations;

import androidx.annotation.NonNull;

import com.pspdfkit.internal.y0_2;

/**
 * Base of the annotations that mark text (highlight, underline, strike-out, squiggly) over the
 * rectangles of that text.
 */
public abstract class TextMarkupAnnotation extends BaseRectsAnnotation {

    public TextMarkupAnnotation(int pageIndex) {
        super(pageIndex);
    }

    public TextMarkupAnnotation(@NonNull y0_2 propertyManager, boolean newAnnotation) {
        super(propertyManager, newAnnotation);
    }

    /** The text that the markup covers, as it was marked; empty when not known. */
    @NonNull
    public String getHighlightedText() {
        return propertyManager.get(y0_2.HIGHLIGHTED_TEXT, String.class, "");
    }

    public void setHighlightedText(@NonNull String highlightedText) {
        propertyManager.a(y0_2.HIGHLIGHTED_TEXT, highlightedText);
    }
}

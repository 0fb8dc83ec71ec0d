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
}

/*
 * An immutable set of colours and pixel sizes for drawing an annotation selection. All five values
 * are fixed at construction and exposed as public final fields, with no checks on the sizes.
 */
package com.pspdfkit.configuration.theming;

import androidx.annotation.ColorInt;
import androidx.annotation.Px;

/** How the selection of annotations looks: its border, its handles and the space around the annotations. */
public final class AnnotationSelectionViewThemeConfiguration {
    @ColorInt public final int borderColor;
    @Px public final int borderWidth;
    @ColorInt public final int scaleHandleColor;
    @ColorInt public final int editHandleColor;
    @Px public final int padding;

    /**
     * The arguments are ordered colour, width, colour, colour, padding; all are ints, so a swapped
     * pair still compiles.
     */
    public AnnotationSelectionViewThemeConfiguration(@ColorInt int borderColor, @Px int borderWidth, @ColorInt int scaleHandleColor,
                                                     @ColorInt int editHandleColor, @Px int padding) {
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.scaleHandleColor = scaleHandleColor;
        this.editHandleColor = editHandleColor;
        this.padding = padding;
    }
}

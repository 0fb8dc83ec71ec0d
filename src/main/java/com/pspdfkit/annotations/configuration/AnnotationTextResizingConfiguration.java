/*
 * Declares, separately for width and height, whether a free text box's size follows its text. The
 * free text configuration extends it.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Whether free text boxes grow with their text.
 */
public interface AnnotationTextResizingConfiguration extends AnnotationConfiguration {
    boolean isHorizontalResizingEnabled();

    boolean isVerticalResizingEnabled();

    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}

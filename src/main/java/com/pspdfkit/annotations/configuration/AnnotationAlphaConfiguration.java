/*
 * Declares the opacity a tool starts with and the lowest and highest opacity it offers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Opacity settings of a tool (0 is transparent, 1 opaque).
 */
public interface AnnotationAlphaConfiguration extends AnnotationConfiguration {
    float getDefaultAlpha();

    float getMinAlpha();

    float getMaxAlpha();

    /**
     * Adds no setters. Combined builders, such as the free text one, extend it under their own
     * type.
     */
    interface Builder<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfiguration.Builder<T> {
    }
}

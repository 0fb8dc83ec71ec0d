/*
 * Combines colour, fill colour, thickness, border style and opacity settings for shapes, the same
 * set as area measurements. One restrictToAvailableColors covers both colour pickers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the shape tools (square, circle, polygon, cloudy shapes).
 */
public interface ShapeAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationBorderStyleConfiguration, AnnotationAlphaConfiguration {

    /**
     * Typed with this builder throughout, and build is narrowed so callers get the shape
     * configuration directly.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<ShapeAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<ShapeAnnotationConfiguration.Builder>, AnnotationThicknessConfiguration.Builder<ShapeAnnotationConfiguration.Builder>, AnnotationBorderStyleConfiguration.Builder<ShapeAnnotationConfiguration.Builder>, AnnotationAlphaConfiguration.Builder<ShapeAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        ShapeAnnotationConfiguration build();
    }
}

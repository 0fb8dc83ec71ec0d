/*
 * Combines colour, fill colour, thickness, border style, opacity and line end settings for
 * distance measurements. Both colour interfaces declare restrictToAvailableColors alike, so the
 * single method covers both pickers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the distance measurement tool.
 */
public interface MeasurementDistanceAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationBorderStyleConfiguration, AnnotationAlphaConfiguration, AnnotationLineEndsConfiguration {

    /**
     * Every capability builder is typed with this builder, and build is narrowed so callers get
     * the distance configuration without a cast.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder>, AnnotationThicknessConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder>, AnnotationBorderStyleConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder>, AnnotationAlphaConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder>, AnnotationLineEndsConfiguration.Builder<MeasurementDistanceAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        MeasurementDistanceAnnotationConfiguration build();
    }
}

/*
 * Combines colour, fill colour, thickness, border style and opacity settings for area
 * measurements, without line ends. The single restrictToAvailableColors serves both colour
 * pickers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the area measurement tools.
 */
public interface MeasurementAreaAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationBorderStyleConfiguration, AnnotationAlphaConfiguration {

    /**
     * Typed with this builder throughout, with build narrowed so callers get the area
     * configuration without a cast.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<MeasurementAreaAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<MeasurementAreaAnnotationConfiguration.Builder>, AnnotationThicknessConfiguration.Builder<MeasurementAreaAnnotationConfiguration.Builder>, AnnotationBorderStyleConfiguration.Builder<MeasurementAreaAnnotationConfiguration.Builder>, AnnotationAlphaConfiguration.Builder<MeasurementAreaAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        MeasurementAreaAnnotationConfiguration build();
    }
}

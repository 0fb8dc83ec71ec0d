/*
 * Has the same capabilities as the distance configuration, line ends included, for perimeter
 * measurements. Because both colour interfaces declare restrictToAvailableColors identically, one
 * value governs the colour and fill colour pickers.
 */
package com.pspdfkit.annotations.configuration;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Settings of the perimeter measurement tool.
 */
public interface MeasurementPerimeterAnnotationConfiguration extends AnnotationColorConfiguration, AnnotationFillColorConfiguration, AnnotationThicknessConfiguration, AnnotationBorderStyleConfiguration, AnnotationAlphaConfiguration, AnnotationLineEndsConfiguration {

    /**
     * Typed with this builder in each capability, with build narrowed so callers receive the
     * perimeter configuration without a cast.
     */
    interface Builder extends AnnotationColorConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder>, AnnotationFillColorConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder>, AnnotationThicknessConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder>, AnnotationBorderStyleConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder>, AnnotationAlphaConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder>, AnnotationLineEndsConfiguration.Builder<MeasurementPerimeterAnnotationConfiguration.Builder> {
        @NonNull
        @Override
        MeasurementPerimeterAnnotationConfiguration build();
    }
}

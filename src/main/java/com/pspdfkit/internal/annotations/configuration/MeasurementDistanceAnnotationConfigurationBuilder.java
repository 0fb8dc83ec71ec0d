/*
 * Builds the settings object for distance measurement annotations. The constructor registers the
 * line tool with color, thickness, border style, alpha, scale, precision, line ends and line-end
 * fill color, but no fill color. build() adds a maximum thickness of 20 when that key is absent,
 * calls prepareForBuild(), and wraps the property map in a
 * MeasurementDistanceAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.MeasurementDistanceAnnotationConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Default implementation of {@link MeasurementDistanceAnnotationConfiguration.Builder}
 */
public final class MeasurementDistanceAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilderWithContext<MeasurementDistanceAnnotationConfiguration.Builder>
    implements MeasurementDistanceAnnotationConfiguration.Builder {
  public MeasurementDistanceAnnotationConfigurationBuilder(@NonNull Context context) {
    super(
        context,
        AnnotationTool.LINE,
        AnnotationProperty.COLOR,
        AnnotationProperty.THICKNESS,
        AnnotationProperty.BORDER_STYLE,
        AnnotationProperty.ANNOTATION_ALPHA,
        AnnotationProperty.SCALE,
        AnnotationProperty.MEASUREMENT_PRECISION,
        AnnotationProperty.LINE_ENDS,
        AnnotationProperty.LINE_ENDS_FILL_COLOR);
  }

  @NonNull
  @Override
  public MeasurementDistanceAnnotationConfiguration build() {
    // Only a missing entry is replaced, so a maximum thickness set earlier wins over the default.
    if (getProperties().get(AnnotationConfigurationKey.MAX_THICKNESS) == null) {
      // Default value.
      getProperties().put(AnnotationConfigurationKey.MAX_THICKNESS, 20f);
    }

    // Runs after the default is stored, so the map it prepares already holds a maximum thickness.
    prepareForBuild();
    return new MeasurementDistanceAnnotationConfigurationImpl(getProperties());
  }
}

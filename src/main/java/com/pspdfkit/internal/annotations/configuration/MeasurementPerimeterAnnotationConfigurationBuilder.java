/*
 * Builds the settings object for perimeter measurement annotations. The constructor registers the
 * line tool with the same property set as the distance builder (color, thickness, alpha, scale,
 * precision, border style, line ends and line-end fill color), listed in a different order.
 * build() adds a maximum thickness of 20 when none is stored, calls prepareForBuild(), and wraps
 * the map in a MeasurementPerimeterAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.MeasurementPerimeterAnnotationConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Default implementation of {@link MeasurementPerimeterAnnotationConfiguration.Builder}
 */
public final class MeasurementPerimeterAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilderWithContext<MeasurementPerimeterAnnotationConfiguration.Builder>
    implements MeasurementPerimeterAnnotationConfiguration.Builder {
  public MeasurementPerimeterAnnotationConfigurationBuilder(@NonNull Context context) {
    super(
        context,
        AnnotationTool.LINE,
        AnnotationProperty.COLOR,
        AnnotationProperty.THICKNESS,
        AnnotationProperty.ANNOTATION_ALPHA,
        AnnotationProperty.SCALE,
        AnnotationProperty.MEASUREMENT_PRECISION,
        AnnotationProperty.BORDER_STYLE,
        AnnotationProperty.LINE_ENDS,
        AnnotationProperty.LINE_ENDS_FILL_COLOR);
  }

  @NonNull
  @Override
  public MeasurementPerimeterAnnotationConfiguration build() {
    // Only a missing entry is replaced, so a thickness limit set earlier is left unchanged.
    if (getProperties().get(AnnotationConfigurationKey.MAX_THICKNESS) == null) {
      // Default value.
      getProperties().put(AnnotationConfigurationKey.MAX_THICKNESS, 20f);
    }

    prepareForBuild();
    return new MeasurementPerimeterAnnotationConfigurationImpl(getProperties());
  }
}

/*
 * Builds the settings object for area measurement annotations. The constructor gives the parent
 * builder the context, the line tool and the supported properties: color, thickness, alpha, scale,
 * precision, border style and fill color. build() adds a maximum thickness of 20 when none is
 * present, calls prepareForBuild(), and wraps the builder's property map in a
 * MeasurementAreaAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.MeasurementAreaAnnotationConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Default implementation of {@link MeasurementAreaAnnotationConfiguration.Builder}
 */
public final class MeasurementAreaAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilderWithContext<MeasurementAreaAnnotationConfiguration.Builder>
    implements MeasurementAreaAnnotationConfiguration.Builder {
  public MeasurementAreaAnnotationConfigurationBuilder(@NonNull Context context) {
    super(
        context,
        AnnotationTool.LINE,
        AnnotationProperty.COLOR,
        AnnotationProperty.THICKNESS,
        AnnotationProperty.ANNOTATION_ALPHA,
        AnnotationProperty.SCALE,
        AnnotationProperty.MEASUREMENT_PRECISION,
        AnnotationProperty.BORDER_STYLE,
        AnnotationProperty.FILL_COLOR);
  }

  @NonNull
  @Override
  public MeasurementAreaAnnotationConfiguration build() {
    // A value already stored under this key is kept, and only a missing one gets the default of
    // 20.
    if (getProperties().get(AnnotationConfigurationKey.MAX_THICKNESS) == null) {
      // Default value.
      getProperties().put(AnnotationConfigurationKey.MAX_THICKNESS, 20f);
    }

    prepareForBuild();
    return new MeasurementAreaAnnotationConfigurationImpl(getProperties());
  }
}

/*
 * Builds the configuration shared by shape annotation tools. The tool comes from the caller, and
 * the supported properties are color, thickness, border style, fill color, annotation note and
 * alpha. build() calls prepareForBuild() and wraps the property map in a
 * ShapeAnnotationConfigurationImpl, with no defaults added here.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.ShapeAnnotationConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Default implementation of {@link ShapeAnnotationConfiguration.Builder}
 */
public final class ShapeAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilderWithContext<ShapeAnnotationConfiguration.Builder>
    implements ShapeAnnotationConfiguration.Builder {
  /**
   * Because the tool is a parameter, each shape tool this builder is created with gets the same
   * property list.
   */
  public ShapeAnnotationConfigurationBuilder(@NonNull Context context, @NonNull AnnotationTool tool) {
    super(
        context,
        tool,
        AnnotationProperty.COLOR,
        AnnotationProperty.THICKNESS,
        AnnotationProperty.BORDER_STYLE,
        AnnotationProperty.FILL_COLOR,
        AnnotationProperty.ANNOTATION_NOTE,
        AnnotationProperty.ANNOTATION_ALPHA);
  }

  @NonNull
  @Override
  public ShapeAnnotationConfiguration build() {
    prepareForBuild();
    return new ShapeAnnotationConfigurationImpl(getProperties());
  }
}

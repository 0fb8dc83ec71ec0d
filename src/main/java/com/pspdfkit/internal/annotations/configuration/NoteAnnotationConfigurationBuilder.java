/*
 * Builds the note annotation configuration. The constructor registers the note tool with color and
 * note icon as the only supported properties. build() calls prepareForBuild() and then wraps the
 * property map in a NoteAnnotationConfigurationImpl.
 */
package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.annotations.configuration.NoteAnnotationConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Default implementation of {@link NoteAnnotationConfiguration.Builder}
 */
public final class NoteAnnotationConfigurationBuilder
    extends AnnotationConfigurationBuilderWithContext<NoteAnnotationConfiguration.Builder> implements NoteAnnotationConfiguration.Builder {
  public NoteAnnotationConfigurationBuilder(@NonNull Context context) {
    super(
        context,
        AnnotationTool.NOTE,
        AnnotationProperty.COLOR,
        AnnotationProperty.NOTE_ICON);
  }

  @NonNull
  @Override
  public NoteAnnotationConfiguration build() {
    // Unlike the measurement builders, build() adds no default value of its own before this step.
    prepareForBuild();
    return new NoteAnnotationConfigurationImpl(getProperties());
  }
}

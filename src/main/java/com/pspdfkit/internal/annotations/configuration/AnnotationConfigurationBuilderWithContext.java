package com.pspdfkit.internal.annotations.configuration;

import android.content.Context;

import androidx.annotation.NonNull;

import com.pspdfkit.annotations.configuration.AnnotationConfiguration;
import com.pspdfkit.annotations.configuration.AnnotationProperty;
import com.pspdfkit.internal.utilities.PresentationUtils;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Base of the builders of the tools' configurations that are made for a screen's context and an
 * annotation tool (the measurement tools'); the style they offer is read by
 * {@link AnnotationConfigurationAccessors}.
 */
public abstract class AnnotationConfigurationBuilderWithContext<T extends AnnotationConfiguration.Builder<T>> extends AnnotationConfigurationBuilder<T> {
    protected AnnotationConfigurationBuilderWithContext(@NonNull Context context, @NonNull AnnotationTool annotationTool, @NonNull AnnotationProperty... supportedProperties) {
        super(supportedProperties);
    }

    /** Keeps the default thickness within the thickness range that the builder set. */
    protected void prepareForBuild() {
        if (getProperties().get(AnnotationConfigurationKey.DEFAULT_THICKNESS) == null) {
            Object max = getProperties().get(AnnotationConfigurationKey.MAX_THICKNESS);
            float maxThickness = max == null ? PresentationUtils.DEFAULT_MAX_THICKNESS_PT : (Float) max;
            getProperties().put(AnnotationConfigurationKey.DEFAULT_THICKNESS, Math.min(PresentationUtils.DEFAULT_THICKNESS_PT, maxThickness));
        }
    }
}
